/*
 * Row for a plain text message. It shows the message's simple data as text, colored by direction:
 * white on local cards, which the base class tints with the primary color, and near-black
 * 0xff121212 on white remote cards.
 */
package com.quavetia.app.transfer.page.session.msgview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavetia.app.transfer.db.entity.SessionMessage;

public class ItemTextLocal extends BaseViewHolder {

	public TextView vMsgText;

	public static ItemTextLocal createBy(ViewGroup parent) {
		View view = BaseViewHolder.inflateBaseView(parent, 2131427491);
		return new ItemTextLocal(view);
	}

	public ItemTextLocal(@NonNull View itemView) {
		super(itemView);
		vMsgText = itemView.findViewById(2131231243);
	}

	@Override
	public void bindData(SessionMessage message, boolean showTime) {
		super.bindData(message, showTime);

		// The simple data is shown as-is as the message text.
		vMsgText.setText(message.getSimpleData());
		// The text color pairs with the card tint set by super.bindData, keeping the text readable
		// on either background.
		vMsgText.setTextColor(message.getLocal() ? Color.WHITE : 0xff121212);
	}
}
