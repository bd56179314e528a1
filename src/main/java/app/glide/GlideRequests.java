/*
 * Makes a RequestManager whose builders and default options are this package's narrowed Glide
 * types. The override of as is the one point where builders are made: asBitmap, asDrawable, asFile
 * and the load overloads in Glide's RequestManager all reach as, so their results can be cast to
 * GlideRequestBuilder. setRequestOptions converts any incoming options to GlideOptions before
 * storing them.
 */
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

import com.bumptech.glide.request.RequestOptions;

public final class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder as(@NonNull Class resourceClass) {
    // Uses the glide and context fields inherited from RequestManager and passes this manager, so
    // requests built here are tracked by it.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder asBitmap() {
    // The cast works only because the base asBitmap builds its builder through as above.
    return (GlideRequestBuilder) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder asDrawable() {
    return (GlideRequestBuilder) super.asDrawable();
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder asFile() {
    return (GlideRequestBuilder) super.asFile();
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
  public RequestBuilder load(@Nullable Object model) {
    return (GlideRequestBuilder) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder load(@Nullable String string) {
    return (GlideRequestBuilder) super.load(string);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions options) {
    // Options that are not already GlideOptions are wrapped first, so the stored options are only ever the
    // result of GlideOptions.clone and autoClone.
    if(!(options instanceof GlideOptions))
      options = new GlideOptions().apply(options);
    // keep a locked copy of the options as this manager's defaults
    synchronized (this) {
      super.setRequestOptions(options);
    }
  }
}
