/*
 * Shows a card that lists numbered steps, each with text and an optional picture below it. The
 * constructor inflates a layout and checks that its step list, tip and title views exist. It then
 * records the screen density and rounds the card's corners. setItems rebuilds the step list from
 * TipItem values, which createItem builds from string resources. Every pixel size goes through
 * dpToPx, so it depends on the density field that the constructor sets.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;

import java.util.List;

import databinding.WidgetDeviceChooseTipBinding;
import androidx.viewbinding.ViewBindings;

public class DeviceChooseTipView extends MaterialCardView {

    /**
     * Assigned only when all three child views are found; otherwise the constructor throws, so any
     * built instance has it.
     */
    public final WidgetDeviceChooseTipBinding binding;
    /**
     * Pixels per dp, read once at construction and used by every dpToPx call.
     */
    public final float density;

    public DeviceChooseTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without attaching it (false) and then added explicitly, which
        // makes the inflated root a child of this card.
        var view = LayoutInflater.from(context).inflate(R.layout.widget_device_choose_tip, this, false);
        this.addView(view);

        // 逐个查找子视图，缺失时报告对应的 ID
        int missingId = R.id.step_list;
        // missingId is moved forward before each lookup, so when one fails the exception names the
        // view that was being sought; for example, a missing title view reports title_view.
        LinearLayout stepList = (LinearLayout) ViewBindings.findChildViewById(view, R.id.step_list);
        if (stepList != null) {
            missingId = R.id.tip_view;
            TextView tipView = (TextView) ViewBindings.findChildViewById(view, R.id.tip_view);
            if (tipView != null) {
                missingId = R.id.title_view;
                TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.title_view);
                if (titleView != null) {
                    binding = new WidgetDeviceChooseTipBinding((RelativeLayout) view, stepList, tipView, titleView);

                    // Density must be set before the dpToPx calls below; at density 2.0 the radius
                    // becomes 16 px and the elevation 4 px.
                    density = getResources().getDisplayMetrics().density;

                    setRadius(dpToPx(8));
                    setCardElevation(dpToPx(2));
                    return;
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of the
        // last ID tried.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Clearing first makes each call replace the earlier steps rather than add to them, and an
     * empty list leaves the container empty. Each item becomes a row with a numbered circle, its
     * text beside the circle, and its icon, if any, centred below the text.
     */
    public void setItems(List<TipItem> items) {
        LinearLayout container = (LinearLayout) binding.stepList;
        container.removeAllViews();

        // 预加载资源
        final Resources res = getResources();
        final int margin15 = dpToPx(15);
        // Read once outside the loop because every circle uses the same fill colour.
        final int colorPrimary = res.getColor(R.color.colorPrimary, null);

        for (int i = 0; i < items.size(); i++) {
            TipItem item = items.get(i);
            final int index = i;

            // 创建RelativeLayout作为根布局
            RelativeLayout relativeLayout = new RelativeLayout(getContext());

            // 创建数字圆点
            final int circleSize = dpToPx(20);
            CardView numberCircle = new CardView(getContext());
            // Generated IDs are needed because the text and icon are placed by RelativeLayout
            // rules that refer to sibling IDs.
            numberCircle.setId(View.generateViewId());
            // A radius of half the 20 dp side turns the square card into a full circle.
            numberCircle.setRadius(circleSize / 2f);
            numberCircle.setCardBackgroundColor(colorPrimary);

            TextView numberText = new TextView(getContext());
            numberText.setTextColor(Color.WHITE);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
            // Step numbers start at 1, so the first item shows 1.
            numberText.setText(String.valueOf(index + 1)); // 使用索引+1代替循环变量

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            frameParams.gravity = Gravity.CENTER;
            numberCircle.addView(numberText, frameParams);

            // The circle is a fixed 20 dp square with a 15 dp start margin.
            var defaultParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
            defaultParams.setMarginStart(margin15);
            relativeLayout.addView(numberCircle, defaultParams);

            // 创建文本视图
            TextView textView = new TextView(getContext());
            textView.setId(View.generateViewId());
            textView.setText(item.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(15));
            textView.setTextColor(Color.BLACK);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The rule that refers to the circle's ID keeps the text on the circle's end side
            // instead of overlapping it.
            textParams.addRule(RelativeLayout.END_OF, numberCircle.getId());
            textParams.setMarginStart(dpToPx(10));
            textParams.setMarginEnd(margin15);
            relativeLayout.addView(textView, textParams);

            // 添加图标（如果有）
            if (item.iconRes != null) {
                AppCompatImageView iconView = new AppCompatImageView(getContext());
                iconView.setImageResource(item.iconRes);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // 动态计算尺寸（特殊值保持原样）
                int width = item.iconWidth == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT :
                        item.iconWidth == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT :
                                dpToPx(item.iconWidth);

                int height = item.iconHeight == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT :
                        item.iconHeight == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT :
                                dpToPx(item.iconHeight);

                // WRAP_CONTENT (-2) and MATCH_PARENT (-1) pass through unchanged, and any other
                // value counts as dp, so an iconHeight of 120 at density 2.0 becomes 240 px. Since
                // TipItem's constructor fixes the width, the width here is always MATCH_PARENT.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width, height);
                // BELOW the text's ID puts the icon under the text, centred horizontally in the
                // row.
                iconParams.addRule(RelativeLayout.BELOW, textView.getId());
                iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconParams.topMargin = dpToPx(10);

                relativeLayout.addView(iconView, iconParams);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row spans the container's width and is set off from the previous child by a 10
            // dp top margin.
            layoutParams.topMargin = dpToPx(10);
            container.addView(relativeLayout, layoutParams);
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 15 dp at density 2.625 gives 39.375 and thus 39.
     * Only meaningful after the constructor has set density.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * density);
    }

    /**
     * One step: its text, an optional drawable resource (null means no icon), and icon sizes given
     * in dp or as layout constants.
     */
    public static final class TipItem {

        public final String text;
        public final Integer iconRes;
        public final int iconWidth, iconHeight;

        /**
         * The third argument is the icon height; the width is always MATCH_PARENT.
         */
        public TipItem(String text, Integer iconRes, int height) {
            this.text = text;
            this.iconRes = iconRes;
            this.iconWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            this.iconHeight = height;
        }

    }

    /**
     * The string resource is resolved at once, so the item holds plain text; maxHeight becomes the
     * icon height, which setItems converts by the dp rule.
     */
    public static TipItem createItem(Resources res, @StringRes int text, @DrawableRes Integer icon, int maxHeight) {
        return new TipItem(res.getString(text), icon, maxHeight);
    }

}
