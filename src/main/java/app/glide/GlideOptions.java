/*
 * Narrows Glide's RequestOptions so each chained call returns GlideOptions, not the base type, and
 * calls such as centerCrop().placeholder(...) chain without casts. Every override passes its
 * arguments to the matching super method and casts the result; the class adds no state of its own.
 * The casts rely on the base method handing back this object or a copy of it, because either keeps
 * the runtime class. GlideRequests wraps incoming options in this class so that those casts hold.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;

public final class GlideOptions extends RequestOptions {
  @Override
  @CheckResult
  public GlideOptions transform(Transformation target) {
    // Like every cast below, this throws ClassCastException if the base method ever returns an
    // object whose class is not GlideOptions.
    return (GlideOptions) super.transform(target);
  }

  @Override
  @CheckResult
  public GlideOptions set(Option option, Object value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  @CheckResult
  public GlideOptions signature(Key strategy) {
    return (GlideOptions) super.signature(strategy);
  }

  @Override
  @CheckResult
  public GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @Override
  @CheckResult
  public GlideOptions theme(Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @Override
  @CheckResult
  public GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  @Override
  @CheckResult
  public GlideOptions apply(BaseRequestOptions<?> options) {
    // Copies the settings of options onto the result; GlideRequests.setRequestOptions calls this
    // on a fresh instance to turn plain RequestOptions into GlideOptions.
    return (GlideOptions) super.apply(options);
  }

  @Override
  @CheckResult
  public GlideOptions autoClone() {
    // After autoClone, each later chained call works on a copy, so the GlideOptions it returns can
    // be a different object from the receiver.
    return (GlideOptions) super.autoClone();
  }

  @Override
  @CheckResult
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @SuppressWarnings( {"CheckResult", "NullableProblems"})
  @Override
  @CheckResult
  public GlideOptions clone() {
    // Object.clone keeps the runtime class, which is why casting the copy back to GlideOptions
    // works.
    return (GlideOptions) super.clone();
  }

  @Override
  @CheckResult
  public GlideOptions decode(Class resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  @CheckResult
  public GlideOptions downsample(DownsampleStrategy transformation) {
    return (GlideOptions) super.downsample(transformation);
  }

  @Override
  @CheckResult
  public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  public GlideOptions error(int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @Override
  @CheckResult
  public GlideOptions placeholder(int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @Override
  @CheckResult
  public GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  @Override
  public GlideOptions lock() {
    // Returns this rather than casting the super result, so the same locked instance comes back;
    // in Glide, later direct changes to a locked options throw IllegalStateException, so further
    // chaining should start from clone().
    super.lock();
    return this;
  }

  @CheckResult
  @Override
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @CheckResult
  @Override
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @CheckResult
  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  @CheckResult
  public GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @Override
  @CheckResult
  public GlideOptions placeholder(Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @Override
  @CheckResult
  public GlideOptions priority(com.bumptech.glide.Priority priority) {
    return (GlideOptions) super.priority(priority);
  }
}
