/*
 * Lays out one paragraph with an optional list marker, first-line indentation and nested
 * sub-paragraphs. A fixed-width prefix text sits at the start and the body text at its end. bind
 * picks the marker from the symbol and index, pads the whole view by multiples of the prefix
 * width, and builds a BodyTextView for each inner part, stacked under the body text. bind first
 * removes children from any earlier call, so a view can be rebound.
 */
package app.paper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.bo.paper.BodyText;
import com.quavetia.app.transfer.bo.paper.PrefixSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import app.util.logging.TaggedLogger;

public final class BodyTextView extends RelativeLayout {
  
  public final ArrayList<BodyTextView> childViews;
  public final AppCompatTextView prefixView, textView;
  
  /**
   * Width of one full-width space in the prefix's bold 16dp font; used as the marker column width
   * and as the unit for getIndent.
   */
  public final int prefixWidth;
  /**
   * 5dp in pixels, used as extra line spacing in the text and as the gap above each nested
   * paragraph.
   */
  public final int indentStep;
  
  public BodyTextView(Context context) {
    super(context, null);
    new TaggedLogger(BodyTextView.class.getSimpleName());
    childViews = new ArrayList<>();
    
    final Resources res = getResources();
    final float density = res.getDisplayMetrics().density;
    
    // 左右的页边距
    final int sideMargin = Math.round(density * 15f);
    // 间距大小
    indentStep = Math.round(density * 5f);
    
    prefixView = new AppCompatTextView(context, null);
    prefixView.setId(View.generateViewId());
    prefixView.setGravity(Gravity.START | Gravity.CENTER);
    prefixView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    prefixView.setTextColor(0xff333333);
    prefixView.setTypeface(null, Typeface.BOLD);
    
    final Paint paint = prefixView.getPaint();
    
    final Paint.FontMetrics metrics = paint.getFontMetrics();
    // The prefix box is one text line tall, font top to bottom, so the marker lines up with the
    // first line of text.
    final int textHeight = Math.round(metrics.bottom - metrics.top);
    
    prefixWidth = Math.round(paint.measureText("　"));
    
    // 添加 Symbol符号 前缀
    addView(prefixView, new RelativeLayout.LayoutParams(prefixWidth, textHeight));
    
    textView = new AppCompatTextView(context, null);
    textView.setId(View.generateViewId());
    textView.setTextColor(0xff333333);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    // Adds indentStep pixels between lines with no scaling.
    textView.setLineSpacing(indentStep, 1.0f);
    
    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    );
    // 位于前缀的右侧
    params.addRule(RelativeLayout.END_OF, prefixView.getId());
    
    // 添加 文本 区域
    addView(textView, params);
  }
  
  public void bind(BodyText part, PrefixSymbol symbol, int index) {
    // 移除所有子段落View
    for (BodyTextView view : childViews) {
      removeView(view);
    }
    childViews.clear();
    
    // 判断符号类型
    if (symbol == null) {
      // Without a symbol the prefix column is hidden.
      prefixView.setVisibility(GONE);
    } else {
      prefixView.setVisibility(VISIBLE);
      if (PrefixSymbol.number.equals(symbol)) {
        // Numbering is 1-based on the index passed in, e.g. index 0 shows "1.".
        prefixView.setText(String.format(Locale.US, "%d.", index + 1));
      } else if (PrefixSymbol.line.equals(symbol)) {
        prefixView.setText("- ");
      } else if (PrefixSymbol.dot.equals(symbol)) {
        // A symbol matching none of these leaves the prefix visible with whatever text it showed
        // before.
        prefixView.setText("· ");
      }
    }
    
    // getIndent scales the prefix width, e.g. an indent of 2 with a 40px prefix pads 80px on the
    // left.
    final int indent = Math.round(prefixWidth * part.getIndent());
    
    // 设置收缩效果
    setPadding(indent, 0, 0, 0);
    
    final String text = part.getText();
    final int indentFirst = part.getIndentFirst();
    final StringBuilder builder = new StringBuilder();
    
    // 加入空格符
    if (!TextUtils.isEmpty(text)) {
      // First-line spaces are added only when there is text, so empty text stays blank; e.g.
      // indentFirst 2 prepends two full-width spaces.
      for (int i = 0; i < indentFirst; i++) {
        builder.append("　");
      }
      builder.append(text);
    }
    textView.setText(builder.toString());
    
    final List<BodyText> inners = part.getInners();
    // 绑定子View体
    if (inners != null) {
      // Inner paragraphs start under the body text and then each sits under the previous inner
      // one.
      int lastId = textView.getId();
      for (int i = 0; i < inners.size(); i++) {
        final BodyText innerPart = inners.get(i);
        // A null inner part is skipped but still counts toward the index used for numbering.
        if (innerPart == null) {
          continue;
        }
        // 创建段落View
        final BodyTextView innerView = new BodyTextView(getContext());
        innerView.setId(View.generateViewId());
        // Children take their marker from this part's own symbol, not from the symbol this view
        // was bound with, and number by position in inners.
        innerView.bind(innerPart, part.getSymbol(), i);
        
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Each nested paragraph gets a gap of indentStep above it.
        params.topMargin = indentStep;
        
        // 对准主View
        params.addRule(RelativeLayout.ALIGN_START, textView.getId());
        
        // 以前一个View为基准，向下排布
        params.addRule(RelativeLayout.BELOW, lastId);
        
        // 添加段落文本View
        addView(innerView, params);
        
        lastId = innerView.getId();
        childViews.add(innerView);
      }
    }
  }
}
