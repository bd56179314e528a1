/*
 * Row for a message carrying files. bindData decodes a JSON summary from the message's simple data
 * and shows the file count and total size beside a direction-dependent tip. A tap opens a
 * file-list preview for sent messages, or a download page for received ones, passing
 * getNonSenseId. The listener acts on the message kept from the latest bind.
 */
package com.quavetia.app.transfer.page.session.msgview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.db.extra.FileSummary;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.file.preview.ActivityFileListPreview;
import com.quavetia.app.transfer.page.file.save.ActivityFileDownload;
import com.quavetia.app.transfer.utils.TextFormat;

import java.util.Locale;

public class ItemFiles extends BaseViewHolder {

	public final TextView vTipText, vTipTitle;
	/**
	 * Updated on each bind, so taps use the row's current message after recycling.
	 */
	public SessionMessage focusMessage;

	public static ItemFiles createBy(ViewGroup parent) {
		View view = BaseViewHolder.inflateBaseView(parent, 2131427489);
		return new ItemFiles(view);
	}

	public ItemFiles(@NonNull View itemView) {
		super(itemView);
		vTipText = itemView.findViewById(2131231245);
		vTipTitle = itemView.findViewById(2131231579);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionMessage message = focusMessage;
				// Taps before a bind, or on a message that is not of type file, do nothing.
				if (message == null || !MessageType.file.equals(message.getType())) {
					return;
				}
				// 已发送的 文件，跳转 preview 界面
				boolean local = message.getLocal();
				if (local) {
					ActivityFileListPreview.start(v.getContext(), message.getNonSenseId());
				} else {
					// 接收到的消息，跳转 去保存，进行 保存、接收、取消
					ActivityFileDownload.start(v.getContext(), message.getNonSenseId());
				}
			}
		});
	}

	// 尝试 本地消息 获取 主要数据
	@Override
	public void bindData(SessionMessage message, boolean showTime) {
		super.bindData(message, showTime);

		// White card for both directions, replacing the base class's local tint.
		container.setCardBackgroundColor(Color.WHITE);

		this.focusMessage = message;
		String text = message.getLocal() ? "\u5df2\u53d1\u9001\uff0c\u70b9\u51fb\u67e5\u770b" : "\u70b9\u51fb\u67e5\u770b / \u5bfc\u5165";
		vTipText.setText(text);

		String info = message.getSimpleData();

		// The simple data must hold JSON matching FileSummary's fields.
		FileSummary summary = new Gson().fromJson(info, FileSummary.class);

		// Total size goes through formatByteSize; for example 4 files fill %d with 4 and %s with
		// the formatted total.
		vTipTitle.setText(String.format(Locale.CHINA, "%d \u6587\u4ef6\uff0c%s",
				summary.getCount(),
				TextFormat.formatByteSize(summary.getTotalSize())));
	}

}
