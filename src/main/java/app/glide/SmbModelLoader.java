/*
 * Lets Glide load images and videos from SMB shares. handles accepts an ItemSelection by size and
 * extension, buildLoadData pairs a cache key with an SmbStreamFetcher, and Glide then calls the
 * fetcher's loadData and later cleanup or cancel. The extension sets are static state, filled once
 * when the class loads.
 */
package app.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lan.model.ItemSelection;

import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashSet;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.signature.ObjectKey;

public final class SmbModelLoader implements ModelLoader {
  /**
   * smbFile stays null until toSmbFile returns, hence the null checks in cleanup and cancel.
   */
  public static final class SmbStreamFetcher implements DataFetcher<InputStream> {

    public SmbFile smbFile;
    public final ItemSelection model;
    private InputStream stream;

    public SmbStreamFetcher(ItemSelection model) {
      this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority,
        @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
      try {
        smbFile = model.toSmbFile();
        // If this constructor throws, smbFile is already set but stream stays null, so cleanup
        // closes only the file.
        stream = new SmbFileInputStream(smbFile);
        callback.onDataReady(stream);
      } catch(SmbException | MalformedURLException e) {
        callback.onLoadFailed(e);
      }
    }

    @Override
    public void cleanup() {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
      if (smbFile != null) {
        smbFile.close();
      }
    }

    @Override
    public void cancel() {
      if (smbFile != null) {
        smbFile.close();
      }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
      return InputStream.class;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
      return DataSource.REMOTE;
    }
  }

  public static final HashSet imageExtensions = new HashSet();
  public static final HashSet videoExtensions = new HashSet();


  public static boolean isImageExtension(String extension) {
    if(extension == null)
      return false;
    return imageExtensions.contains(extension.toLowerCase());
  }


  static {
    // Runs after the set initializers above, since static initializers run in text order.
    imageExtensions.addAll(Arrays.asList("jpeg", "jpg", "png", "gif", "bmp", "webp"));
    videoExtensions.addAll(Arrays.asList("mp4","mkv","mov","wmv","3gp","3gpp","ts", "avi"));
  }

  @Override
  public boolean handles(Object o) {
    // A model that is not an ItemSelection throws ClassCastException here instead of returning
    // false.
    ItemSelection fileSelection = (ItemSelection) o;
    // 8*1024*1024 is 8388608 bytes, so a 9 MB file is refused whatever its extension.
    if(fileSelection.size > 8*1024*1024)
      return false;
    String extension = fileSelection.suffix();
    // Matching ignores case: the suffix "MP4" becomes "mp4" and passes, while a null suffix fails.
    return isImageExtension(extension) || (extension != null && videoExtensions.contains(extension.toLowerCase()));
  }

  @Nullable
  @Override
  public ModelLoader.LoadData buildLoadData(@NonNull Object o, int width, int height, @NonNull Options options) {
    ItemSelection fileSelection = (ItemSelection) o;

    // 不使用对象 id, 在对象内容变化时, key 不变
    ObjectKey key = new ObjectKey(fileSelection.path + "." + fileSelection.size);
    return new ModelLoader.LoadData<InputStream>(key, new SmbStreamFetcher(fileSelection));
  }


}
