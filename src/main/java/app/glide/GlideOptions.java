package app.glide;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;

import e3.e_2;
import e3.k_2;

import m3.g_2;

import v2.f_2;

import x2.l_2;

/**
 * Each override casts the superclass result to GlideOptions so chained calls keep this type; a
 * cast throws ClassCastException if the superclass returns another class.
 */
public final class GlideOptions extends g_2 {
  @Override
  @CheckResult
  public m3.a_2 I(e_2 target) {
    return (GlideOptions) M(target, true);
  }

  @Override
  @CheckResult
  public m3.a_2 E(v2.g_2 option, Object value) {
    return (GlideOptions) super.E(option, value);
  }

  @Override
  @CheckResult
  public m3.a_2 F(f_2 strategy) {
    return (GlideOptions) super.F(strategy);
  }

  @Override
  @CheckResult
  public m3.a_2 G() {
    return (GlideOptions) super.G();
  }

  @Override
  @CheckResult
  public m3.a_2 H(Resources.Theme theme) {
    return (GlideOptions) super.H(theme);
  }

  @Override
  @CheckResult
  public m3.a_2 N() {
    return (GlideOptions) super.N();
  }

  /**
   * Declared to return GlideOptions, so GlideRequests.w can wrap foreign options with it and keep
   * the type.
   */
  @Override
  @CheckResult
  public GlideOptions a(m3.a_2<?> options) {
    return (GlideOptions) super.a(options);
  }

  @Override
  @CheckResult
  public m3.a_2 b() {
    return (GlideOptions) super.b();
  }

  @Override
  @CheckResult
  public m3.a_2 c() {
    return (GlideOptions) super.c();
  }

  /**
   * clone also goes through d_4, so both return the same result.
   */
  @Override
  public Object clone() {
    return (GlideOptions) super.d_4();
  }

  @SuppressWarnings( {"CheckResult", "NullableProblems"})
  @Override
  @CheckResult
  public m3.a_2 d_4() {
    return (GlideOptions) super.d_4();
  }

  @Override
  @CheckResult
  public m3.a_2 f(Class resourceClass) {
    return (GlideOptions) super.f(resourceClass);
  }

  @Override
  @CheckResult
  public m3.a_2 g(l_2 transformation) {
    return (GlideOptions) super.g(transformation);
  }

  @Override
  @CheckResult
  public m3.a_2 h(k_2 strategy) {
    return (GlideOptions) super.h(strategy);
  }

  @Override
  @CheckResult
  public m3.a_2 i(int resourceId) {
    return (GlideOptions) super.i(resourceId);
  }

  @Override
  @CheckResult
  public m3.a_2 k(int resourceId) {
    return (GlideOptions) super.k(resourceId);
  }

  @Override
  @CheckResult
  public m3.a_2 m() {
    return (GlideOptions) super.m();
  }

  @Override
  public m3.a_2 o() {
    t = true;
    return this;
  }

  @CheckResult
  @Override
  public m3.a_2 p() {
    return (GlideOptions) super.p();
  }

  @CheckResult
  @Override
  public m3.a_2 q() {
    return (GlideOptions) super.q();
  }

  @CheckResult
  @Override
  public m3.a_2 r() {
    return (GlideOptions) super.r();
  }

  @Override
  @CheckResult
  public m3.a_2 v(int width, int height) {
    return (GlideOptions) super.v(width, height);
  }

  @Override
  @CheckResult
  public m3.a_2 x() {
    return (GlideOptions) super.x();
  }

  @Override
  @CheckResult
  public m3.a_2 y(Drawable drawable) {
    return (GlideOptions) super.y(drawable);
  }

  @Override
  @CheckResult
  public m3.a_2 z(com.bumptech.glide.Priority priority) {
    return (GlideOptions) super.z(priority);
  }
}
