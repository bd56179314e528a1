/*
 * Fragment that shows media items in a pager and keeps the labels and the activity title in step
 * with the selected page. onViewCreated builds the adapter, attaches the page listener, routes
 * clicks on the time view through a ClickDispatcher with code 14, and observes the view model's
 * media count through a TaskDispatcher with code 27. Each page selection stores the index in the
 * shared view model and calls showItem for the matching item. openVideo turns an item's path into
 * a Uri with toUri and hands it to an external app.
 */
package app.media.preview;

import app.binding.PreviewBinding;
import app.click.ClickDispatcher;
import app.session2.TaskDispatcher;
import app.settings.MediaTypes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import util.ColorUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Pager fragment that shows one media item per page. Its view model comes from the provider built
 * on requireActivity(), not on this fragment, so that owner's other users see the same instance.
 */
public class MediaDisplayPagerFragment extends Fragment {

  public static final int DEFAULT_POSITION = 0;
  /**
   * Created with the fragment, but its callbacks read adapter and viewModel, so both must be set
   * before any page is selected.
   */
  public final PageChangeListener pageChangeListener = new PageChangeListener();
  public MediaPagerAdapter adapter;
  public MediaViewModel viewModel;
  public PreviewBinding binding;

  public MediaDisplayPagerFragment() {
    super(R.layout.frag_media_display_pager);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new ViewModelProvider(requireActivity()).get(MediaViewModel.class);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    binding = PreviewBinding.bindStatus(view);

    // The adapter is set before the page listener is attached, because onPageSelected reads
    // adapter.items.
    adapter = new MediaPagerAdapter(new PagerListenerImpl(this));
    ((PreviewViewPager) binding.mediaPager).setAdapter(adapter);
    // 监听页面滚动
    ((PreviewViewPager) binding.mediaPager).addOnPageChangeListener(pageChangeListener);
    // 监听点击
    ((AppCompatTextView) binding.timeDuration).setOnClickListener(new ClickDispatcher(this, 14));
    // The observer is tied to the view's lifecycle owner rather than the fragment's own.
    viewModel.mediaCount.observe(
        getViewLifecycleOwner(),
        new TaskDispatcher(this, 27));
  }

  public final Uri toUri(final String inputPath) {
    if (inputPath == null) {
      return null;
    }
    String path = inputPath.trim();

    final Uri uri;
    // The prefix check runs on the trimmed text and is case-sensitive.
    if (path.startsWith("content://")) {
      uri = Uri.parse(path);
    } else {
      final File file = new File(path);
      if (file.exists()) {
        uri = ColorUtils.getUriForFile(requireContext(), file);
      }
      else {
        Toast.makeText(getContext(), "打开失败，文件已移除", Toast.LENGTH_SHORT).show();
        return null;
      }
    }

    return uri;
  }

  /**
   * A null Uri means the path was null or the file is gone, so no intent is sent.
   */
  public final void openVideo(MediaItem mediaItem) {
    String resultText = viewModel.getResultText(mediaItem);
    Uri uri = toUri(resultText);
    if (uri == null) {
      return;
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(uri, "video/*");
    // Read permission is granted so that the receiving app can open a content Uri.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      startActivity(intent);
    }
    catch (ActivityNotFoundException e) {
      String msg = getString(R.string.tip_error_no_support_video_app);
      Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The duration is divided by 1000 before formatElapsedTime, which takes seconds, so 125000
   * becomes 125 and shows as "02:05". The size label is set for every item, whatever its type.
   */
  public final void showItem(int position, MediaItem item) {
    if (MediaTypes.isVideo(item.getMimeType())) {
      ((AppCompatTextView) binding.statusSize).setVisibility(View.VISIBLE);
      ((AppCompatTextView) binding.statusSize).setText(DateUtils.formatElapsedTime(item.getDuration() / 1000));
    } else {
      ((AppCompatTextView) binding.statusSize).setVisibility(View.GONE);
    }
    ((AppCompatTextView) binding.sysAlbumEntry).setText(ColorUtils.formatFileSize(item.getSize()));

    // Position is zero-based, so page 0 of 5 shows "1 / 5". Locale.US keeps the digits ASCII.
    String indexStr = String.format(Locale.US, "%d / %d",
        position + 1, adapter.getCount());

    requireActivity().setTitle(indexStr);
  }

  final class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // The index is stored even when no item matches it.
      viewModel.scrollTarget = position;
      List<MediaItem> items = adapter.items;
      MediaItem item;
      // This guards against a null list or an index outside it. In either case no labels change.
      if (items != null && items.size() > position && position >= 0) {
        item = adapter.items.get(position);
      } else {
        item = null;
      }
      if (item != null) {
        showItem(position, item);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  }
}
