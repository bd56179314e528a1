/*
 * Draws a four-row, three-column numeric keypad whose bottom row holds a backspace key, 0 and a
 * cancel key, and passes presses to a code-entry page reached through the callback. The
 * constructor creates the keys in the same row-major order as the keys array. onSizeChanged sizes
 * and places the keys once the view's dimensions are known. handleKey edits the page's digit list
 * and, when the list reaches the page's code length, joins the digits and starts an extraction on
 * a background thread. Presses do nothing until setCallback supplies a listener.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.R;

import java.util.ArrayList;

import app.session.TransferSession;
import extract.ExtractCodePage;
import extract.ExtractKeyListener;
import app.extract.ExtractWorker;
import handlers.ErrorConsumer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tasks.TaskConsumer;

public class NumberInput extends RelativeLayout {

    /**
     * Row-major key order: index 9 (-1) is backspace and index 11 (-2) is cancel. The index modulo
     * 3 gives the column, and the index divided by 3 gives the row.
     */
    public static final int[] keys = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -2};
    /**
     * 2 dp converted to pixels and rounded; it serves both as the outer padding and as the gap
     * between keys.
     */
    public final int padding;

    public final ArrayList<View> keyViews = new ArrayList<>();
    public KeyListener callback;

    public NumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        padding = Math.round(2.f * getResources().getDisplayMetrics().density);

        setPadding(padding, padding, padding, padding);

        for (int i = 0; i < keys.length; i++) {
            final var key = keys[i];

            var xc = i % 3;
            // The 100 by 100 size is only a starting value that onSizeChanged replaces. Column 0
            // keeps the default start alignment.
            var keyParams = new LayoutParams(100, 100);
            if (xc == 1)
                keyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            else if (xc == 2)
                keyParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            // A new drawable for each key gives each key its own pressed highlight.
            var stateListDrawable = new StateListDrawable();
            // States are matched in the order they are added, so the pressed entry must come
            // before the empty catch-all entry.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xfff4f4f4));
            stateListDrawable.addState(new int[]{}, new ColorDrawable(0xffffffff));

            View view = null;
            if (key == -1) {
                var image = new AppCompatImageView(getContext(), null);
                view = image;
                image.setImageResource(R.drawable.baseline_keyboard_backspace_24);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setOnClickListener(v -> handleKey(key));
                image.setBackground(stateListDrawable);
                image.setImageTintList(ColorStateList.valueOf(0xff818181));
            } else {
                String text = String.valueOf(key);
                // The cancel key shows a fixed label instead of its number.
                if (key == -2) text = "取消";

                var textView = new AppCompatTextView(getContext(), null);
                view = textView;
                textView.setText(text);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置宽度
                textView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置高度
                textView.setBackground(stateListDrawable);
                textView.setOnClickListener(v -> handleKey(key));

            }

            addView(view, keyParams);
            keyViews.add(view);
        }

        setBackgroundColor(0xffeeeeee);
    }

    /**
     * Presses are ignored until setCallback is called. The listener must be an ExtractKeyListener,
     * because its page holds the entered digits and the code slots that set the code length.
     */
    public final void handleKey(int key) {
        if (callback == null) return;

        if (key == -1) {
            // 删除最后一位输入
            ExtractCodePage page = ((ExtractKeyListener) callback).page;
            ArrayList digits = page.inputDigits;
            int size = digits.size();
            // Removes the last digit only when at least one digit is entered and fewer digits than
            // the slot count are present.
            if (size > 0 && size < page.codeSlots.size()) {
                digits.remove(size - 1);
                page.refreshInput();
            }
        } else {
            ExtractCodePage page = ((ExtractKeyListener) callback).page;
            if (key == -2) {
                // -2 closes the page without changing the digits.
                page.close();
            } else {
                int codeLength = page.codeSlots.size();
                ArrayList digits = page.inputDigits;
                // Digits beyond the code length are dropped, so a full code cannot grow.
                if (digits.size() < codeLength) {
                    digits.add(Integer.valueOf(key));
                    page.refreshInput();
                    // 输入完整后开始提取
                    if (digits.size() == codeLength) {
                        // Digits are joined without separators; for example, [4, 0, 7, 1] gives
                        // "4071".
                        String code = TextUtils.join("", digits);
                        ExtractWorker model = page.model;
                        TransferSession connection = model.connection;
                        Single task;
                        // With no connection the task fails at once, so the page's error consumer
                        // still runs.
                        if (connection == null) {
                            task = Single.error(new Exception("未连接设备"));
                        } else {
                            // The extraction runs on the io scheduler, and results come back on
                            // the main thread, where the page can update its views.
                            Single observed = model.extract(code)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                            // doOnSuccess runs the model's consumer before the page's success
                            // consumer that is passed to subscribe.
                            TaskConsumer onDone = new TaskConsumer(model, 10);
                            task = observed.doOnSuccess(onDone);
                        }
                        // Subscribing starts the work; the page receives success or failure
                        // through the two consumers.
                        Log.d("c", "extract task start: " + task.subscribe(new TaskConsumer(page, 9), new ErrorConsumer(page, 4)).hashCode());
                    }
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dimension means the view has no size yet, so the keys keep their current layout.
        if (w == 0 || h == 0) return;

        // Three columns leave four gaps across and four rows leave five gaps down. For example, w
        // = 304 with padding 2 gives (304 - 8) / 3 = 98 px per key, and integer division drops any
        // remainder.
        final var width = (w - padding * 4) / 3;
        final var height = (h - padding * 5) / 4;
        int index = 0;
        while (index < keyViews.size()) {
            var xc = index % 3;
            var yc = index / 3;
            var keyView = keyViews.get(index);
            var layoutParams = (LayoutParams) keyView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            // For example, row 2 with height 98 and padding 2 starts 200 px below the top padding
            // edge.
            layoutParams.topMargin = yc * (height + padding); // 每行的顶部边距
            // The rules are added again to the same params, which already carry them from the
            // constructor, so each column keeps its alignment.
            if (xc == 1)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            else if (xc == 2)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            updateViewLayout(keyView, layoutParams); // 更新布局
            ++index;
        }
        post(() -> {
        });
    }

    /**
     * Enables handleKey; the listener passed in must be an ExtractKeyListener.
     */
    public void setCallback(KeyListener listener) {
        callback = listener;
    }

    /**
     * Declares no methods; handleKey casts the listener to ExtractKeyListener to reach its page.
     */
    public interface KeyListener {
    }

}
