/*
 * Narrows Glide's RequestBuilder so that option and load calls return GlideRequestBuilder and a
 * request chain stays on this type; GlideRequests.as is where instances are made. Each override
 * passes its arguments to the matching super method and casts the result, except lock, which
 * returns this. The load overloads for String, Uri and Integer still declare the raw
 * RequestBuilder as their return type, so a caller needs its own cast after them to reach these
 * overrides. The class adds no fields, so all request state lives in the base class.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {
  @Override
  @CheckResult
  public GlideRequestBuilder transform(Transformation target) {
    // The cast holds only while the base method returns this builder or a copy of the same class;
    // any other result throws ClassCastException.
    return (GlideRequestBuilder) super.transform(target);
  }

  /**
   * load(Object) and load(String) both call super.load, so a model given either way takes the same path.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder load(@Nullable Object model) {
    return (GlideRequestBuilder) super.load(model);
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder load(@Nullable String model) {
    // The object returned is a GlideRequestBuilder, but the declared RequestBuilder type means
    // code chaining from here sees only the base signatures unless it casts.
    return (GlideRequestBuilder) super.load(model);
  }

  public GlideRequestBuilder(Glide glide, RequestManager requestManager,
      Class resourceClass, Context context) {
    // Passes all four arguments straight to RequestBuilder; GlideRequests.as supplies its glide,
    // itself as the manager, the requested class and its context.
    super(glide, requestManager, resourceClass, context);
  }

  @Override
  @CheckResult
  public GlideRequestBuilder set(Option option, Object value) {
    return (GlideRequestBuilder) super.set(option, value);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder signature(Key strategy) {
    return (GlideRequestBuilder) super.signature(strategy);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder fitCenter() {
    return (GlideRequestBuilder) super.fitCenter();
  }

  @CheckResult
  @Override
  public GlideRequestBuilder theme(Resources.Theme theme) {
    return (GlideRequestBuilder) super.theme(theme);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder dontAnimate() {
    return (GlideRequestBuilder) super.dontAnimate();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestBuilder listener(RequestListener listener) {
    // Returns the builder so listener calls chain; in Glide, listener replaces any listeners set
    // earlier, while addListener appends.
    return (GlideRequestBuilder) super.listener(listener);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder apply(@Nullable BaseRequestOptions options) {
    // Merges the settings of options into the builder's own; settings that options leaves unset
    // keep their current values.
    return (GlideRequestBuilder) super.apply(options);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequestBuilder clone() {
    // The cast works because cloning keeps the runtime class, so a cloned builder keeps these
    // overrides and can be changed without touching the original.
    return (GlideRequestBuilder) super.clone();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder load(@Nullable Uri uri) {
    // Like load(String), the value returned is a GlideRequestBuilder typed as RequestBuilder.
    return (GlideRequestBuilder) super.load(uri);
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder load(@Nullable Integer resourceId) {
    return (GlideRequestBuilder) super.load(resourceId);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder decode(Class resourceClass) {
    return (GlideRequestBuilder) super.decode(resourceClass);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder downsample(DownsampleStrategy transformation) {
    return (GlideRequestBuilder) super.downsample(transformation);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder error(int resourceId) {
    return (GlideRequestBuilder) super.error(resourceId);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder placeholder(int resourceId) {
    return (GlideRequestBuilder) super.placeholder(resourceId);
  }

  /**
   * As in GlideOptions.lock, locks this instance and returns it.
   */
  @Override
  public GlideRequestBuilder lock() {
    super.lock();
    return this;
  }

  @CheckResult
  @Override
  public GlideRequestBuilder optionalCenterCrop() {
    return (GlideRequestBuilder) super.optionalCenterCrop();
  }

  @CheckResult
  @Override
  public GlideRequestBuilder optionalCenterInside() {
    return (GlideRequestBuilder) super.optionalCenterInside();
  }

  @CheckResult
  @Override
  public GlideRequestBuilder optionalFitCenter() {
    return (GlideRequestBuilder) super.optionalFitCenter();
  }

  @CheckResult
  @Override
  public GlideRequestBuilder override(int width, int height) {
    return (GlideRequestBuilder) super.override(width, height);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder circleCrop() {
    return (GlideRequestBuilder) super.circleCrop();
  }

  @CheckResult
  @Override
  public GlideRequestBuilder placeholder(Drawable drawable) {
    return (GlideRequestBuilder) super.placeholder(drawable);
  }

  @CheckResult
  @Override
  public GlideRequestBuilder priority(com.bumptech.glide.Priority priority) {
    return (GlideRequestBuilder) super.priority(priority);
  }
}
