/*
 * A drop-down anchored to the SMS page's filter bar that lists every InboxFilter value by its
 * label. It hands the tapped value to SmsSelectActivity.setInboxFilter. FilterAdapter keeps the
 * enum values in declaration order, so a list position maps straight to a filter. labelOf supplies
 * the text for the rows and also for the activity title.
 */
package com.quavetia.app.transfer.page.trans.zsms.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.transfer.types.InboxFilter;

public final class InboxFilterPopup implements AdapterView.OnItemClickListener {

    public final SmsSelectActivity activity;
    public final Context context;
    public final ListPopupWindow popupWindow;
    public final FilterAdapter adapter;

    public InboxFilterPopup(SmsSelectActivity activity, View anchor) {
        this.activity = activity;
        this.context = activity;
        this.adapter = new FilterAdapter(InboxFilter.values());
        this.popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(anchor);
        popupWindow.setAdapter(adapter);
        // As a modal popup it takes input focus while shown.
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same array the adapter displays, so row n is filters[n].
        activity.setInboxFilter(adapter.filters[position]);
        popupWindow.dismiss();
    }

    public static String labelOf(InboxFilter filter) {
        // Any filter without its own case, including all, falls through to the default label "全部".
        switch (filter) {
            case outbox:
                return "发送箱";
            case inboxValidate:
                return "接收箱（可用）";
            case inboxRubbish:
                return "接收箱（垃圾箱）";
            case inboxOther:
                return "接收箱（其他）";
            default:
                return "全部";
        }
    }

    public static final class FilterAdapter extends BaseAdapter {

        public final InboxFilter[] filters;

        public FilterAdapter(InboxFilter[] filters) {
            this.filters = filters;
        }

        @Override
        public final int getCount() {
            return filters.length;
        }

        @Override
        public final Object getItem(int position) {
            return filters[position];
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, which stays stable because the array never changes.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. The root of simple_list_item_1 is a
            // TextView, so the cast holds.
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            view.setText(labelOf(filters[position]));
            return view;
        }
    }
}
