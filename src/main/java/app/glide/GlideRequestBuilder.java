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

import e3.e_2;
import e3.k_2;

import v2.f_2;
import v2.g_2;

import x2.l_2;

/**
 * Each override casts to GlideRequestBuilder so chains keep this type. TranscodeType is not passed
 * to the raw superclass, so it enforces nothing.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {
  @Override
  @CheckResult
  public m3.a_2 I(e_2 target) {
    return (GlideRequestBuilder) M(target, true);
  }

  /**
   * Y and load(String) both call b0, so a model given either way takes the same path.
   */
  @Override
  @NonNull
  @CheckResult
  public RequestBuilder Y(@Nullable Object model) {
    return (GlideRequestBuilder) b0(model);
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder load(@Nullable String model) {
    return (GlideRequestBuilder) b0(model);
  }

  public GlideRequestBuilder(Glide glide, RequestManager requestManager,
      Class resourceClass, Context context) {
    super(glide, requestManager, resourceClass, context);
  }

  @Override
  @CheckResult
  public m3.a_2 E(g_2 option, Object value) {
    return (GlideRequestBuilder) super.E(option, value);
  }

  @CheckResult
  @Override
  public m3.a_2 F(f_2 strategy) {
    return (GlideRequestBuilder) super.F(strategy);
  }

  @CheckResult
  @Override
  public m3.a_2 G() {
    return (GlideRequestBuilder) super.G();
  }

  @CheckResult
  @Override
  public m3.a_2 H(Resources.Theme theme) {
    return (GlideRequestBuilder) super.H(theme);
  }

  @CheckResult
  @Override
  public m3.a_2 N() {
    return (GlideRequestBuilder) super.N();
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder O(m3.f_2 listener) {
    return (GlideRequestBuilder) super.O(listener);
  }

  @CheckResult
  @Override
  public RequestBuilder P_2(@Nullable m3.a_2 options) {
    return (GlideRequestBuilder) super.P_2(options);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder S_2() {
    return (GlideRequestBuilder) super.S_2();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder load(@Nullable Uri uri) {
    return (GlideRequestBuilder) super.load(uri);
  }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder load(@Nullable Integer resourceId) {
    return (GlideRequestBuilder) super.load(resourceId);
  }

  /**
   * Goes to super.P_2, not super.a, so a and P_2 always share one path.
   */
  @NonNull
  @CheckResult
  @Override
  public m3.a_2 a(@NonNull m3.a_2 options) {
    return (GlideRequestBuilder) super.P_2(options);
  }

  /**
   * clone and d_4 both go to super.S_2, so all three give the same result.
   */
  @SuppressWarnings("CheckResult")
  @NonNull
  @Override
  public Object clone() {
    return (GlideRequestBuilder) super.S_2();
  }

  @NonNull
  @CheckResult
  @Override
  public m3.a_2 d_4() {
    return (GlideRequestBuilder) super.S_2();
  }

  @CheckResult
  @Override
  public m3.a_2 f(Class resourceClass) {
    return (GlideRequestBuilder) super.f(resourceClass);
  }

  @CheckResult
  @Override
  public m3.a_2 g(l_2 transformation) {
    return (GlideRequestBuilder) super.g(transformation);
  }

  @CheckResult
  @Override
  public m3.a_2 h(k_2 strategy) {
    return (GlideRequestBuilder) super.h(strategy);
  }

  @CheckResult
  @Override
  public m3.a_2 i(int resourceId) {
    return (GlideRequestBuilder) super.i(resourceId);
  }

  @CheckResult
  @Override
  public m3.a_2 k(int resourceId) {
    return (GlideRequestBuilder) super.k(resourceId);
  }

  /**
   * As in GlideOptions.o, sets t on this instance and returns it without calling the superclass.
   */
  @Override
  public m3.a_2 o() {
    t = true;
    return this;
  }

  @CheckResult
  @Override
  public m3.a_2 p() {
    return (GlideRequestBuilder) super.p();
  }

  @CheckResult
  @Override
  public m3.a_2 q() {
    return (GlideRequestBuilder) super.q();
  }

  @CheckResult
  @Override
  public m3.a_2 r() {
    return (GlideRequestBuilder) super.r();
  }

  @CheckResult
  @Override
  public m3.a_2 v(int width, int height) {
    return (GlideRequestBuilder) super.v(width, height);
  }

  @CheckResult
  @Override
  public m3.a_2 x() {
    return (GlideRequestBuilder) super.x();
  }

  @CheckResult
  @Override
  public m3.a_2 y(Drawable drawable) {
    return (GlideRequestBuilder) super.y(drawable);
  }

  @CheckResult
  @Override
  public m3.a_2 z(com.bumptech.glide.Priority priority) {
    return (GlideRequestBuilder) super.z(priority);
  }
}
