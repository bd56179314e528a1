/*
 * Horizontal title strip that draws one title per page and a red underline that slides between
 * titles as the pager scrolls. setTitles measures each title with titlePaint, and computeGap
 * spaces the titles. If all titles fit with at least 10 dp around each, the spare width is split
 * evenly into size+1 gaps, including both sides. Otherwise titles sit 10 dp apart with no side
 * gaps and the strip scrolls. setPagerIndex blends the underline's width and center, draw shifts
 * the canvas by computeXOffset to follow it, and onTouchEvent maps a quick tap back to a title
 * index.
 */
package com.quavetia.app.transfer.page.sms.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavetia.app.transfer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Underline Indicator
 */
public class UnderlineIndicatorView extends View {

  /**
   * title
   */
  public final List<String> titles = new ArrayList<>();
  /**
   * Measured pixel widths, index-aligned with titles.
   */
  public final List<Float> titleWidth = new ArrayList<>();
  public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
  /**
   * Height of the joined titles' bounds, used to center the text above the underline.
   */
  public float textHeight;

  public final Paint underPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * 在开头添加一个gap值
   */
  public boolean hasSideGap = true;
  /**
   * Pixels between titles; 0 until the view has a width and titles.
   */
  public float titleGap = 0;

  /**
   * 当前选中信息
   */
  public float focusWidth = 0;
  /**
   * Underline center x in content coordinates, before the scroll shift applied in draw.
   */
  public float focusOffset = 0;

  public final int dp1;
  public int underLineThick;

  public IndicatorItemSelectLsn mItemTapLsn;

  public UnderlineIndicatorView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    // find uints
    this.dp1 = this.getResources().getDimensionPixelSize(R.dimen.dp1);
    // The underline is 2 dp thick and the title text size is 15 dp.
    this.underLineThick = 2 * dp1;

    // draw tools
    titlePaint.setTextSize(15 * dp1);
    titlePaint.setTextAlign(Paint.Align.CENTER);

    underPaint.setColor(0xffff0000);
    underPaint.setStrokeWidth(underLineThick);
    underPaint.setStyle(Paint.Style.STROKE);
  }

  public void setOnItemSelectLsn(IndicatorItemSelectLsn lsn) {
    this.mItemTapLsn = lsn;
  }

  /**
   * Only an ACTION_UP less than 500 ms after its down counts as a tap; adding computeXOffset turns
   * the touch x into content coordinates.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // 仅接受自己的单击事件
    if (event.getAction() == MotionEvent.ACTION_UP && (event.getEventTime() - event.getDownTime() < 500)) {

      // find valid position
      final float tapX = event.getX() + computeXOffset();
      float computePos = 0;
      // Each slot spans a title plus one gap, and the first slot also takes the leading gap (or
      // half a gap without side gaps). Example: widths 60 and 80, gap 20 with side gaps give slot
      // 0 = [0,80) and slot 1 = [80,180).
      for (int i = 0; i < titleWidth.size(); i++) {
        float start = computePos;
        float end = start + titleWidth.get(i) + titleGap;
        if (i == 0) {
          end = start + titleWidth.get(i) + titleGap * (hasSideGap ? 1 : 0.5f);
        }

        if (tapX >= start && tapX < end) {
          onTitleTaped(i);
          return true;
        }

        computePos = end;
      }

      // A tap outside every slot is still consumed.
      return true;
    }

    // Returning true for ACTION_DOWN is what lets the later ACTION_UP reach this view.
    return true;
  }

  // item clicked
  public final void onTitleTaped(int index) {
    if (null != mItemTapLsn) {
      mItemTapLsn.onItemSelected(index);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Gaps depend on the view width, so they are recomputed whenever the size changes.
    computeGap();
  }

  // 设置标题
  public void setTitles(List<String> titles) {
    // 计算高度
    String joinTitle = TextUtils.join("", titles);
    Rect heightRect = new Rect();
    // One bound over all titles joined gives a common height, so every title shares one baseline.
    titlePaint.getTextBounds(joinTitle, 0, joinTitle.length(), heightRect);
    this.textHeight = heightRect.height();

    final List<Float> widthList = new ArrayList<>();
    for (int i = 0; i < titles.size(); i++) {
      widthList.add(titlePaint.measureText(titles.get(i)));
    }

    this.titles.clear();
    this.titleWidth.clear();
    this.titleWidth.addAll(widthList);
    this.titles.addAll(titles);
    // Before layout the width is 0 and the gap stays 0 until onSizeChanged recomputes it.
    this.computeGap();
    this.postInvalidate();
  }

  public final void computeGap() {
    final int viewWidth = this.getWidth();
    int size = titleWidth.size();

    if (viewWidth <= 0 || size <= 0) {
      this.titleGap = 0;
      return;
    }

    // 检查是否有向必要，在开头添加一个10dp的gap
    float totalWidth = 0;
    for (int i = 0; i < size; i++) {
      totalWidth += titleWidth.get(i);
    }

    // Example: view 400 px, dp1 = 2, widths 60+80+100 = 240; the minimum is 240 + 20*4 = 320,
    // which fits, so titleGap = (400-240)/4 = 40.
    boolean hasStartGap = viewWidth >= totalWidth + dp1 * 10 * (size + 1);
    this.hasSideGap = hasStartGap;
    if (hasStartGap) {
      this.titleGap = (viewWidth - totalWidth) / (size + 1);
    } else {
      // Too wide: fixed 10 dp gaps only between titles, and computeXOffset scrolls the strip.
      this.titleGap = 10 * dp1;
    }
  }

  public void setPagerIndex(int index, float offset) {
    if (this.titleWidth.size() == 0) {
      return;
    }

    int indexNum = this.titleWidth.size();
    // Both indices are clamped, so on the last page index2 equals index1 and the underline stays
    // in place.
    int index1 = Math.max(0, Math.min(indexNum - 1, index));
    int index2 = Math.max(0, Math.min(indexNum - 1, index + 1));

    // 计算宽度
    this.focusWidth = this.titleWidth.get(index1) * (1 - offset) + this.titleWidth.get(index2) * offset;

    // 计算中点位置
    float center1 = centerOfIndex(index1, this.titleWidth, this.hasSideGap, this.titleGap);
    float center2 = centerOfIndex(index2, this.titleWidth, this.hasSideGap, this.titleGap);
    // Example: centers 50 and 150 at offset 0.25 give focusOffset 75.
    this.focusOffset = center1 + (center2 - center1) * offset;
    postInvalidate();
  }

  // 指定index位置处的中点
  public static float centerOfIndex(int index, List<Float> titleWidth, boolean hasSideGap, float gap) {
    float offset = 0;
    for (int i = 0; i < index; i++) {
      offset += titleWidth.get(i);
    }

    // Adds one gap per preceding title, plus the leading side gap when present. Example: widths 60
    // and 80, gap 20 with side gaps: index 1 center = 60 + 40 + 40 = 140.
    offset += gap * (hasSideGap ? index + 1 : index);
    offset += (titleWidth.get(index) / 2f);

    return offset;
  }

  // 总体宽度
  public static float totalWidth(List<Float> widthList, float gap, boolean hasSideGap) {
    float width = 0;
    for (float w : widthList) {
      width += w;
    }

    int size = widthList.size();
    // With side gaps there are size+1 gaps; without them only size-1, between titles.
    int gapSize = hasSideGap ? size + 1 : size - 1;
    width += gapSize * gap;

    return width;
  }

  public final float computeXOffset() {
    // Side gaps exist only when every title fits, so the strip never scrolls then.
    if (hasSideGap) {
      return 0;
    }

    // Once the underline center passes half the width, it is kept mid-view; limit stops the shift
    // at the strip's right end.
    float offset = this.focusOffset > this.getWidth() / 2f ? (this.focusOffset - this.getWidth() / 2f) : 0;
    float limit = totalWidth(this.titleWidth, this.titleGap, this.hasSideGap) - this.getWidth();
    return Math.min(offset, limit);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    canvas.drawColor(0xffeeeeee);

    float xOffset = computeXOffset();
    canvas.translate(-xOffset, 0);

    // The first title starts after a leading gap only with side gaps, matching centerOfIndex.
    float start = this.hasSideGap ? this.titleGap : 0;

    // title Y
    final float titleDrawY = getHeight() - underLineThick - (getHeight() - underLineThick - textHeight) / 2f;

    for (int i = 0; i < titles.size(); i++) {
      // Stops drawing if titles has more entries than titleWidth.
      if (i >= titleWidth.size()) {
        break;
      }

      float width = titleWidth.get(i);

      // draw value
      String value = titles.get(i);
      canvas.drawText(value, start + width / 2f, titleDrawY, titlePaint);

      start = start + width + titleGap;
    }

    // The stroke is centered half its thickness above the bottom, so all of it stays inside the
    // view.
    float underLineY = this.getHeight() - this.underLineThick / 2f;
    // already compute by static method.
    canvas.drawLine(this.focusOffset - this.focusWidth / 2, underLineY,
            this.focusOffset + this.focusWidth / 2, underLineY, underPaint);
  }



}
