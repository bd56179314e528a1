/*
 * Holds the header row of the message list, whose help entry opens the usage guide. createBy
 * inflates the header layout through BaseViewHolder and wraps it in this holder.
 */
package com.quavetia.app.transfer.page.session;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.session.msgview.BaseViewHolder;
import com.quavetia.app.transfer.page.uc.UseGuideActivity;

public class MessageListHeader extends BaseViewHolder {
    public TextView vHelpEntry;

    public MessageListHeader(View itemView) {
        super(itemView);
        bindData(null, false);
        vHelpEntry = itemView.findViewById(R.id.help_entry);
        // Uses the item view's context, so the guide opens from whichever screen hosts the list.
        vHelpEntry.setOnClickListener(v -> UseGuideActivity.start(itemView.getContext()));
    }

    public static MessageListHeader createBy(ViewGroup container) {
        View view = BaseViewHolder.inflateBaseView(container, R.layout.item_message_list_header);
        return new MessageListHeader(view);
    }
}
