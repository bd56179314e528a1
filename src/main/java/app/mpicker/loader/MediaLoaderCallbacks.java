/*
 * Builds a MediaStore query for one album, limited to the media types in filterTypes, then turns
 * the rows into items and publishes them to the picker's selection model. Items are dropped if the
 * activity's accepted MIME types reject them or if any registered MediaFilter reports them. init
 * must run before a loader is created, since onCreateLoader reads contextRef and filterTypes.
 * After each delivery the loader is destroyed, so every load runs once.
 */
package app.mpicker.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import app.media.AlbumInfo;
import app.media.MediaItem2;
import query.MediaCursorLoader;
import viewmodel.SelectionModel;
import settings.MediaFilter;
import settings.MediaFilters;
import app.settings.MediaTypes;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public final class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
	public int limit = 10;

	public LoaderManager loaderManager;
	/**
	 * Held weakly. If the activity has been collected, onCreateLoader throws and onLoadFinished
	 * does nothing.
	 */
	public WeakReference<Context> contextRef;
	public Set<MediaTypes> filterTypes;
	public LoadListener listener;

	public final void init(MediaPickerActivity activity, Set<MediaTypes> filterTypes, LoadListener listener)
	{
		this.contextRef = new WeakReference<>(activity);
		this.loaderManager = LoaderManager.getInstance(activity);
		this.filterTypes = filterTypes;
		this.listener = listener;
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args)
	{
		Context context = contextRef.get();
		if (context == null)
			throw new IllegalArgumentException("Context released when create loader");

		// The args must carry an AlbumInfo under "args_album". A null Bundle fails here with a
		// NullPointerException.
		AlbumInfo album = args.getParcelable("args_album");
		if (album == null)
			throw new IllegalArgumentException("Loader create without album");

		String selection;
		String[] selectionArgs;

		Set<MediaTypes> filters = this.filterTypes;
		Uri uri = MediaCursorLoader.QUERY_URI;
		String albumId = album.id;

		// The type checks run in order and the first match wins: GIF only, then images only, then
		// anything not video only (which gets images and videos), else video only. Every selection
		// also requires _size>0, so zero-byte rows are skipped.
		if (AlbumInfo.ALL_ALBUMS_ID.equals(albumId))
		{
			if (MediaTypes.onlyGif(filters))
			{
				selection = "media_type=? AND mime_type=? AND _size>0";
				selectionArgs = new String[] {
						String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
						"image/gif"
				};
			}
			else if (MediaTypes.onlyImages(filters))
			{
				selection = "media_type=? AND _size>0";
				selectionArgs = new String[] { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) };
			}
			else if (!MediaTypes.onlyVideos(filters))
			{
				selection = "(media_type=? OR media_type=?) AND _size>0";
				// The selection has two placeholders, so this array must hold exactly two values,
				// in the same order as the media_type terms.
				selectionArgs = MediaCursorLoader.DEFAULT_SELECTION_ARGS;
			}
			else
			{
				selection = "media_type=? AND _size>0";
				selectionArgs = new String[] { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) };
			}
		}
		else
		{
			// Same cases as above, plus a bucket_id term. The albumId sits in the array at the
			// position of its placeholder.
			if (MediaTypes.onlyGif(filters))
			{
				selection = "media_type=? AND  bucket_id=? AND mime_type=? AND _size>0";
				selectionArgs = new String[] {
						String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
						albumId,
						"image/gif"
				};
			}
			else if (MediaTypes.onlyImages(filters))
			{
				selection = "media_type=? AND  bucket_id=? AND _size>0";
				selectionArgs = new String[] {
						String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
						albumId
				};
			}
			else if (!MediaTypes.onlyVideos(filters))
			{
				selection = "(media_type=? OR media_type=?) AND  bucket_id=? AND _size>0";
				selectionArgs = new String[] {
						String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
						String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
						albumId
				};
			}
			else
			{
				selection = "media_type=? AND  bucket_id=? AND _size>0";
				selectionArgs = new String[] {
						String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
						albumId
				};
			}
		}
		return new MediaCursorLoader(context, selection, selectionArgs);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object object)
	{
		Cursor cursor = (Cursor) object;

		// With the activity gone, the results are discarded and the loader is not destroyed.
		if (contextRef.get() != null)
		{
			LoadListener listener = this.listener;
			if (listener != null)
			{
				LoadListener loadListener = listener;
				ArrayList<MediaItem2> items = new ArrayList<>();
				// An empty or null cursor gives an empty list, and that empty list is still
				// published.
				if (cursor != null && cursor.moveToFirst())
				{
					do
					{
						items.add(MediaItem2.fromCursor(cursor));
					} while (cursor.moveToNext());
				}

				// The cast holds because init stores a MediaPickerActivity.
				MediaPickerActivity activity = (MediaPickerActivity) contextRef.get();
				ContentResolver contentResolver = activity.getContentResolver();
				ArrayList<MediaItem2> accepted = new ArrayList<>();
				for (MediaItem2 item : items)
				{
					String mimeType = item.mimeType;
					if (mimeType == null)
					{
						// Falls back to the resolver's type when the row has no MIME type. Items
						// whose type is still null are dropped.
						mimeType = contentResolver.getType(item.uri);
					}
					if (mimeType != null && MediaTypes.testMimeType(activity.acceptMimeTypes, mimeType))
					{
						// the item is kept only when every registered filter returns null for it
						boolean passed = true;
						// Loops over a copy, so a change to the shared filter list during the
						// checks cannot break the iteration.
						for (MediaFilter filter : new ArrayList<>(MediaFilters.filters))
						{
							if (filter.check(item) != null)
							{
								passed = false;
								break;
							}
						}
						if (passed)
						{
							accepted.add(item);
						}
					}
				}

				SelectionModel selectionModel = activity.viewModel;
				// Counts how many shown items are already selected. For example, 20 accepted items
				// of which 3 are in selectedItems give pageSelectedCount 3. It is set before
				// pageItems, so observers see a matching count.
				int selectedInAlbum = 0;
				for (MediaItem2 item : accepted)
				{
					if (selectionModel.selectedItems.contains(item))
					{
						selectedInAlbum++;
					}
				}
				selectionModel.pageSelectedCount = selectedInAlbum;
				selectionModel.pageItems.setValue(accepted);
				Integer selectedCount = activity.viewModel.selectedCount.getValue();
				// Throws if selectedCount has never been given a value.
				Objects.requireNonNull(selectedCount);
				activity.updateApplyButton(selectedCount);
			}
			// Destroying the loader makes the next load with this id go through onCreateLoader
			// again, with fresh args.
			loaderManager.destroyLoader(loader.getId());
		}
	}

	@Override
	public final void onLoaderReset(Loader loader)
	{
		Log.d("b", "loader has reset");
	}

	public interface LoadListener
	{
	}
}
