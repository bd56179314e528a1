/*
 * A single-line, centred tab title that recolours itself during page scrolls and reports the box
 * of its text, so an indicator can span just the content. onEnter and onLeave pick a colour
 * between normalColor and selectedColor through ViewFinder.evaluate by the progress fraction.
 * onSelected and onDeselected do nothing, so the last colour set by a progress call stays.
 */
package pagertitle;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import helper.ViewFinder;

import indicator.MeasurableTitleView;

/**
 * A tab title whose colour blends from the normal to the selected colour as the tab enters.
 */
public class ColorTitleView extends TextView implements MeasurableTitleView {

    public int normalColor;
    public int selectedColor;

    public ColorTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10 dp of horizontal padding, rounded to whole pixels; ellipsizing at the end keeps long
        // titles on one line.
        int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Passes selectedColor as the start and normalColor as the end, the reverse of onEnter,
        // with the leave fraction between them.
        setTextColor(ViewFinder.evaluate(selectedColor, leavePercent, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ViewFinder.evaluate(normalColor, enterPercent, selectedColor));
    }

    @Override
    public int getContentLeft() {
        // Centres the measured text width in the view; with left 100, width 200 and text 80 wide,
        // the content runs from 160 to 240.
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // Uses the font's full top-to-bottom extent rather than the glyph bounds, so the height is
        // the same for any text; unlike left and right, the value is relative to the view, as
        // getTop is not added.
        return (int) (getHeight() / 2 - (metrics.bottom - metrics.top) / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 + (metrics.bottom - metrics.top) / 2);
    }

    public final int textWidth() {
        // Measures the ink bounds of the current text, which can be narrower than its advance
        // width.
        Rect bounds = new Rect();
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
}
