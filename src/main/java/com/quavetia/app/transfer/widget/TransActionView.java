/*
 * Row with a title and a count text stacked on the start side and a fixed-size action button on
 * the end side, all laid out in code with ConstraintLayout rules. setTexts fills the three texts
 * and setTitleColor switches the title colour. bindAction restyles the button as filled or
 * outlined and attaches a TransActionListener.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavetia.app.transfer.R;

import app.click.ClickDispatcher;

public class TransActionView extends ConstraintLayout {

    public final AppCompatTextView titleView;
    public final AppCompatTextView countView;

    public final AppCompatTextView actionButton;
    public final int selectedColor;
    public final int unselectedColor;

    public TransActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        // Pixel size of 1 dp, used to scale the fixed sizes below; for example the button is 100
        // by 35 dp.
        int dp1 = resources.getDimensionPixelSize(R.dimen.dp1);
        int padding = resources.getDimensionPixelSize(R.dimen.trans_panel_padding_h);
        setPadding(padding, 0, padding, 0);
        selectedColor = resources.getColor(R.color.colorPrimary, null);
        unselectedColor = 0xFF996666;
        actionButton = new AppCompatTextView(context, null);
        actionButton.setId(View.generateViewId());
        actionButton.setBackgroundResource(R.drawable.bg_round_primary_outline_select);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(selectedColor);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ConstraintLayout.LayoutParams
                actionParams = new ConstraintLayout.LayoutParams(100 * dp1, 35 * dp1);
        // 0 is the parent id in ConstraintLayout, so the button is centred vertically and pinned
        // to the parent's end.
        actionParams.bottomToBottom = 0;
        actionParams.topToTop = 0;
        actionParams.endToEnd = 0;
        addView(actionButton, actionParams);
        titleView = new AppCompatTextView(context, null);
        titleView.setId(generateViewId());
        titleView.setTextColor(selectedColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        countView = new AppCompatTextView(context, null);
        // The count view's id exists before titleParams is built, since the title's bottom
        // constraint refers to it.
        countView.setId(generateViewId());

        ConstraintLayout.LayoutParams titleParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topToTop = 0;
        titleParams.startToStart = 0;
        // Title bottom to count top and count top to title bottom form a vertical chain; the
        // packed style, read from the chain head, keeps the pair together and centred vertically.
        titleParams.bottomToTop = countView.getId();
        titleParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        addView(titleView, titleParams);

        // Width 0 means match constraints: the count stretches from the parent's start to the
        // button's start, less the 10 dp right margin.
        ConstraintLayout.LayoutParams countParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        countParams.topToBottom = titleView.getId();
        countParams.bottomToBottom = 0;
        countParams.startToStart = 0;
        countParams.endToStart = actionButton.getId();
        countParams.topMargin = 2 * dp1;
        countParams.rightMargin = 10 * dp1;
        countParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        addView(countView, countParams);
    }

    public final void setTexts(String title, String count, String action) {
        titleView.setText(title);
        countView.setText(count);
        actionButton.setText(action);
    }

    /**
     * true selects unselectedColor and false the primary colour.
     */
    public void setTitleColor(boolean inpt) {
        titleView.setTextColor(inpt ? unselectedColor : selectedColor);
    }

    /**
     * prim picks the filled background with white text, otherwise the outline background with
     * primary-colour text; each call replaces the previous click listener.
     */
    public final void bindAction(boolean prim, TransActionListener action) {
        actionButton.setBackgroundResource(
                prim ? R.drawable.bg_round_primary_fill_select :
                        R.drawable.bg_round_primary_outline_select);
        actionButton.setTextColor(prim ? Color.WHITE : selectedColor);
        actionButton.setOnClickListener(new ClickDispatcher(action, 26));
    }

    public interface TransActionListener {
        void onAction();
    }
}
