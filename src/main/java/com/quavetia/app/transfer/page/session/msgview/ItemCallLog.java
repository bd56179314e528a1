/*
 * Row for a message carrying call-log records. bindData decodes a JSON summary from the message's
 * simple data and shows the record count beside a direction-dependent tip. A tap opens a preview
 * page for sent messages or a save page for received ones, passing getNonSenseId. The bound
 * message is kept in focusMessage for the click listener.
 */
package com.quavetia.app.transfer.page.session.msgview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.db.extra.CallLogSummary;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.call.save.ActivitySaveCallLog;
import com.quavetia.app.transfer.page.call.view.ActivityCallLogPreview;

import java.util.Locale;

public class ItemCallLog extends BaseViewHolder {

	public final TextView vTipText, vTipTitle;
	/**
	 * Refreshed on each bind, so the listener always acts on the row's current message.
	 */
	public SessionMessage focusMessage;

	public static ItemCallLog createBy(ViewGroup parent) {
		View view = BaseViewHolder.inflateBaseView(parent, 2131427486);
		return new ItemCallLog(view);
	}

	public ItemCallLog(@NonNull View itemView) {
		super(itemView);
		vTipText = itemView.findViewById(2131231245);
		vTipTitle = itemView.findViewById(2131231578);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionMessage message = focusMessage;
				// Taps do nothing until a callLog message is bound.
				if (message == null || !MessageType.callLog.equals(message.getType())) {
					return;
				}
				boolean local = message.getLocal();
				if (local) {
					// The context is taken from the item view rather than the clicked card; both
					// belong to the same row.
					ActivityCallLogPreview.start(itemView.getContext(), message.getNonSenseId());
				} else {
					ActivitySaveCallLog.start(itemView.getContext(), message.getNonSenseId());
				}
			}
		});
	}

	// 尝试 本地消息 获取 主要数据
	@Override
	public void bindData(SessionMessage message, boolean showTime) {
		super.bindData(message, showTime);

		// White card regardless of direction, replacing the base class's color for local messages.
		container.setCardBackgroundColor(Color.WHITE);

		this.focusMessage = message;
		String text = message.getLocal() ? "\u5df2\u53d1\u9001\uff0c\u70b9\u51fb\u67e5\u770b" : "\u70b9\u51fb\u67e5\u770b / \u5bfc\u5165";
		vTipText.setText(text);

		String info = message.getSimpleData();

		// The JSON in simple data must parse to CallLogSummary; only its count is shown, for
		// example 12 formatted with %d.
		CallLogSummary summary = new Gson().fromJson(info, CallLogSummary.class);
		vTipTitle.setText(String.format(Locale.CHINA, "%d \u901a\u8bdd\u8bb0\u5f55", summary.getCount()));
	}

}
