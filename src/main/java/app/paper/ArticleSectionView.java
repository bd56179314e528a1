/*
 * Renders one article section as a card: a tinted title bar with a vertical stack of BodyTextView
 * paragraphs below it inside a RelativeLayout. The constructor builds the title and spacing once.
 * setup can be called again with another section, since it removes the paragraph views from the
 * previous call before adding new ones, each placed under the one before.
 */
package app.paper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.bo.paper.ArticleSection;
import com.quavetia.app.transfer.bo.paper.BodyText;

import java.util.ArrayList;
import java.util.List;
import app.util.logging.TaggedLogger;

public final class ArticleSectionView extends MaterialCardView {
  
  public final TextView titleView;
  public final RelativeLayout container;
  public final ArrayList<BodyTextView> bodyViews;
  
  /**
   * Pixel sizes from density-independent values: sideMargin is 15dp and lineGap 5dp, e.g. 30 and
   * 10 pixels at density 2.0.
   */
  public final int lineGap, sideMargin;
  
  public ArticleSectionView(Context context) {
    super(context, null);
    new TaggedLogger(ArticleSectionView.class.getSimpleName());
    bodyViews = new ArrayList<>();
    
    final Resources res = getResources();
    final float density = res.getDisplayMetrics().density;
    
    // 左右的页边距
    sideMargin = Math.round(density * 15f);
    // 间距大小
    lineGap = Math.round(density * 5f);
    // 文章段落标题
    final int pad = Math.round(density * 10);
    
    container = new RelativeLayout(context);
    // Bottom padding of two lineGap leaves room under the last paragraph, e.g. 20px at density
    // 2.0.
    container.setPadding(0, 0, 0, 2 * lineGap);
    
    // 添加内容层
    addView(container, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    
    titleView = new TextView(context);
    titleView.setTextSize(16);
    titleView.setTextColor(0xff333333);
    // A generated ID is needed because the first paragraph is positioned BELOW the title by ID.
    titleView.setId(View.generateViewId());
    titleView.setPadding(sideMargin, pad, sideMargin, pad);
    titleView.setBackgroundColor(0xffe0f1ef);
    
    // 添加标题
    container.addView(titleView, new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }
  
  public void setup(ArticleSection section) {
    // Only paragraph views are removed; the title view stays and is reused.
    for (BodyTextView view : bodyViews) {
      container.removeView(view);
    }
    bodyViews.clear();
    
    final String title = section.getTitle();
    final List<BodyText> parts = section.getParts();
    
    // 设置标题
    titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    
    if (parts != null) {
      // Chaining starts at the title, so the first paragraph sits under it and each later one
      // under its predecessor.
      int lastId = titleView.getId();
      // 绑定内容
      for (int i = 0; i < parts.size(); i++) {
        final BodyText part = parts.get(i);
        // Null parts get no view, but i still advances, so numbering follows the original index;
        // e.g. parts [a, null, b] label b "3.".
        if (part == null) {
          continue;
        }
        
        final BodyTextView textView = new BodyTextView(getContext());
        // Each paragraph needs its own ID so the next one can be anchored below it.
        textView.setId(View.generateViewId());
        textView.bind(part, section.getSymbol(), i);
        
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        
        // 以前一个View为基准，向下排布
        params.addRule(RelativeLayout.BELOW, lastId);
        // 指定外边距
        params.setMarginStart(sideMargin);
        params.setMarginEnd(sideMargin);
        // Paragraphs are separated by two lineGap, 10dp.
        params.topMargin = lineGap * 2;
        
        // 添加段落文本View
        container.addView(textView, params);
        lastId = textView.getId();
        bodyViews.add(textView);
      }
    }
  }
}
