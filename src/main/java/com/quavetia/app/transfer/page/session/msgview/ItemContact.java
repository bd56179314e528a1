/*
 * Row for a message carrying contacts. bindData decodes a JSON summary from the message's simple
 * data and shows the contact count beside a direction-dependent tip. A tap opens the contact
 * import page for both sent and received messages, passing getNonSenseId.
 */
package com.quavetia.app.transfer.page.session.msgview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.db.extra.ContactSumary;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.contact.input.ActivityContactImport;

import java.util.Locale;

public class ItemContact extends BaseViewHolder {

	public final TextView vTipText, vTipTitle;
	/**
	 * Written by bindData and read by the click listener, tying each tap to the message now shown.
	 */
	public SessionMessage focusMessage;

	public static ItemContact createBy(ViewGroup parent) {
		View view = BaseViewHolder.inflateBaseView(parent, 2131427488);
		return new ItemContact(view);
	}

	public ItemContact(@NonNull View itemView) {
		super(itemView);
		vTipText = itemView.findViewById(2131231239);
		vTipTitle = itemView.findViewById(2131231240);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionMessage message = focusMessage;
				// Taps are ignored unless a contact message is bound.
				if (message == null || !MessageType.contact.equals(message.getType())) {
					return;
				}
				// Unlike the other rows, this does not check direction; sent and received messages
				// open the same page.
				ActivityContactImport.start(itemView.getContext(), message.getNonSenseId());
			}
		});
	}

	// 尝试 本地消息 获取 主要数据
	@Override
	public void bindData(SessionMessage message, boolean showTime) {
		super.bindData(message, showTime);

		// Forces a white card, replacing the primary color the base class gives local messages.
		container.setCardBackgroundColor(Color.WHITE);

		this.focusMessage = message;
		String text = message.getLocal() ? "\u5df2\u53d1\u9001\uff0c\u70b9\u51fb\u67e5\u770b" : "\u70b9\u51fb\u67e5\u770b / \u5bfc\u5165";
		vTipText.setText(text);

		String info = message.getSimpleData();

		ContactSumary summary = new Gson().fromJson(info, ContactSumary.class);
		// Reads the public count field directly; for example a count of 5 fills %d with 5.
		vTipTitle.setText(String.format(Locale.CHINA, "%d\u6761\u8054\u7cfb\u4eba", summary.count));
	}

}
