/*
 * Row for a message carrying a set of apps. bindData decodes a JSON summary from the message's
 * simple data and shows the app count and total size beside a direction-dependent tip. A tap on
 * the card opens a viewing page for sent messages or an install-list page for received ones,
 * passing the message's getNonSenseId value. The click listener reads the message kept by the
 * latest bind.
 */
package com.quavetia.app.transfer.page.session.msgview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.db.extra.AppSummary;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.app.install.ActivityInstallAppList;
import com.quavetia.app.transfer.page.app.view.ActivityViewApp;
import com.quavetia.app.transfer.utils.TextFormat;

import java.util.Locale;

public class ItemApps extends BaseViewHolder {

	public final TextView vTipText, vTipTitle;
	/**
	 * Set on every bind and read by the click listener, so a tap acts on the message the recycled
	 * row currently shows.
	 */
	public SessionMessage focusMessage;

	public static ItemApps createBy(ViewGroup parent) {
		View view = BaseViewHolder.inflateBaseView(parent, 2131427485);
		return new ItemApps(view);
	}

	public ItemApps(@NonNull View itemView) {
		super(itemView);
		vTipText = itemView.findViewById(2131231245);
		vTipTitle = itemView.findViewById(2131231581);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionMessage message = focusMessage;
				// Taps are ignored before any bind, or when the bound message is not of type apks.
				if (message == null || !MessageType.apks.equals(message.getType())) {
					return;
				}
				// In case of local message, start a preview page to preview the local
				// In case of remote, start a action to get the remote object
				boolean local = message.getLocal();
				if (local) {
					ActivityViewApp.start(v.getContext(), message.getNonSenseId());
				} else {
					ActivityInstallAppList.start(v.getContext(), message.getNonSenseId());
				}
			}
		});
	}

	// 尝试 本地消息 获取 主要数据
	@Override
	public void bindData(SessionMessage message, boolean showTime) {
		super.bindData(message, showTime);

		// Overrides the base tint, so the card is white for local messages too.
		container.setCardBackgroundColor(Color.WHITE);

		this.focusMessage = message;
		// The tip text is picked by direction: one string for sent messages, another for received
		// ones.
		String text = message.getLocal() ? "\u5df2\u53d1\u9001\uff0c\u70b9\u51fb\u67e5\u770b" : "\u70b9\u51fb\u67e5\u770b / \u5bfc\u5165";
		vTipText.setText(text);

		String apksinfo = message.getSimpleData();
		// A new Gson parses the summary on each bind, and the JSON must match AppSummary's fields.
		AppSummary summary = new Gson().fromJson(apksinfo, AppSummary.class);

		// The title joins the app count with the total size as formatted by formatByteSize, for
		// example count 3 and that formatted byte total.
		vTipTitle.setText(String.format(Locale.CHINA, "%d \u5e94\u7528\uff0c%s",
				summary.getCount(),
				TextFormat.formatByteSize(summary.getSizeInByte())));
	}

}
