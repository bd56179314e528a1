/*
 * Lays out an article vertically as an optional centered title followed by one child view per
 * non-null section. The constructor adds the title view once and pads top and bottom by 15dp.
 * setup can run again for a new article: it first removes the section views recorded in
 * sectionViews, then records the new ones, while the title view is kept and only shown or hidden.
 */
package com.quavetia.app.transfer.widget.paper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetia.app.transfer.bo.paper.Article;
import com.quavetia.app.transfer.bo.paper.ArticleSection;

import java.util.ArrayList;
import java.util.List;

import app.paper.ArticleSectionView;

public class ArticleView extends LinearLayout {

    public final TextView titleView;
    public final float density;
    /**
     * Holds exactly the section views added by the last setup call, so the next call removes those
     * children and never the title view.
     */
    public final ArrayList<ArticleSectionView> sectionViews = new ArrayList<>();


    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        density = getResources().getDisplayMetrics().density;
        // 15dp in pixels, e.g. 15 * density 2.0 = 30px.
        int spaceHeight = Math.round(15 * density);
        setPadding(0, spaceHeight, 0, spaceHeight);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * article must be non-null because its title is read at once; a null section list leaves only
     * the title.
     */
    public void setup(Article article) {

        // remove all old views
        ArrayList<ArticleSectionView> sectionViews = this.sectionViews;
        for (ArticleSectionView sectionView : sectionViews) {
            removeView(sectionView);
        }
        sectionViews.clear();

        // setup title
        String title = article.getTitle();
        boolean hasTitle = !TextUtils.isEmpty(title);
        TextView titleView = this.titleView;
        if (hasTitle) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(GONE);
        }

        // setup section
        List<ArticleSection> list = article.getSections();
        if (list != null) {
            int spaceHeight = Math.round(15 * density);
            for (int i = 0; i < list.size(); i++) {
                ArticleSection section = list.get(i);
                // A skipped null entry still advances i, so if the first entry is null the next
                // section gets a top margin even without a title.
                if (section == null) {
                    continue;
                }
                ArticleSectionView view = new ArticleSectionView(getContext());
                view.setup(section);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Without a title the first section gets no top gap, since the view padding
                // already spaces it; otherwise 15dp separates it from the title or the previous
                // section.
                params.topMargin = (hasTitle || i > 0) ? spaceHeight : 0;
                params.setMarginStart(spaceHeight);
                params.setMarginEnd(spaceHeight);
                addView(view, params);

                sectionViews.add(view);
            }
        }
    }

}
