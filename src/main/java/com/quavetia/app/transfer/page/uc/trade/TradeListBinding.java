package com.quavetia.app.transfer.page.uc.trade;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;

/**
 * Views of the trade list screen. The project holds no layout for this screen, so inflate builds
 * the view tree in code: the list and, in its place while there are no trades, the empty text.
 */
public final class TradeListBinding {

    public final RelativeLayout root;
    public final RecyclerView recyclerView;
    public final AppCompatTextView emptyText;

    public TradeListBinding(RelativeLayout root, RecyclerView recyclerView, AppCompatTextView emptyText) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static TradeListBinding inflate(LayoutInflater inflater) {
        Context context = inflater.getContext();
        RelativeLayout root = new RelativeLayout(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.recycler_view);
        root.addView(recyclerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AppCompatTextView emptyText = new AppCompatTextView(context);
        emptyText.setText("暂无订单");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setVisibility(View.GONE);
        root.addView(emptyText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TradeListBinding(root, recyclerView, emptyText);
    }
}
