package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView which eagerly requests `disallowIntercept` from its parents
 * whenever a touch gesture starts.
 */
public class EagerRecyclerView extends RecyclerView {
    public EagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The parent clears the disallow flag when a new gesture starts, so the request is
        // repeated on every ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
