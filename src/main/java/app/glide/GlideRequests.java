package app.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import m3.g_2;

public final class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Every builder made here is a GlideRequestBuilder, so callers get its narrowed overrides.
   */
  @NonNull
  @Override
  @CheckResult
  public RequestBuilder as(@NonNull Class resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass, b);
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder m() {
    return (GlideRequestBuilder) super.m();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder n() {
    return (GlideRequestBuilder) super.n();
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder o() {
    return (GlideRequestBuilder) super.o();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder load(@Nullable Uri uri) {
    return (GlideRequestBuilder) super.load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder load(@Nullable Integer resourceId) {
    return (GlideRequestBuilder) super.load(resourceId);
  }

  @CheckResult
  @Override
  public RequestBuilder s(@Nullable Object model) {
    return (GlideRequestBuilder) super.s(model);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder load(@Nullable String string) {
    return (GlideRequestBuilder) super.load(string);
  }

  @Override
  public void w(@NonNull g_2 options) {
    // Options that are not already GlideOptions are wrapped first, so j only ever receives the
    // result of GlideOptions.d_4 and b.
    if(!(options instanceof GlideOptions))
      options = new GlideOptions().a(options);
    // keep a locked copy of the options as this manager's defaults
    synchronized (this) {
      // Assigned under the manager's own lock, so it is serialized with other code synchronized on
      // this instance.
      j = options.d_4().b();
    }
  }
}
