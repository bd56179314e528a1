/*
 * Row for a message carrying images and videos. bindData decodes a JSON summary from the message's
 * simple data and shows one line for images and one for videos, each with a count and byte size. A
 * line is hidden when its count is zero. A tap opens a gallery for sent messages or a media save
 * page for received ones, passing getNonSenseId. The bound message is kept for the listener.
 */
package com.quavetia.app.transfer.page.session.msgview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.db.extra.ImageSummary;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.media.gallary.ActivityImageGallery;
import com.quavetia.app.transfer.page.media.save.ActivityMediaSave;
import com.quavetia.app.transfer.utils.TextFormat;

import java.util.Locale;

public class ItemImage extends BaseViewHolder {

	public final TextView vTipBottom, vTipImg, vTipVideo;
	public final View vLineImg, vLineVideo;
	/**
	 * Set by bindData, so the click listener sees the message the row currently shows.
	 */
	public SessionMessage focusMessage;

	public static ItemImage createBy(ViewGroup parent) {
		View view = BaseViewHolder.inflateBaseView(parent, 2131427490);
		return new ItemImage(view);
	}

	public ItemImage(@NonNull View itemView) {
		super(itemView);
		vLineImg = itemView.findViewById(2131231218);
		vLineVideo = itemView.findViewById(2131231219);
		vTipImg = itemView.findViewById(2131231580);
		vTipVideo = itemView.findViewById(2131231581);
		vTipBottom = itemView.findViewById(2131231245);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SessionMessage message = focusMessage;
				// Only an image-type message reacts to taps.
				if (message == null || !MessageType.image.equals(message.getType())) {
					return;
				}
				boolean local = message.getLocal();
				if (local) {
					ActivityImageGallery.start(itemView.getContext(), message.getNonSenseId());
				} else {
					ActivityMediaSave.start(itemView.getContext(), message.getNonSenseId());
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
		vTipBottom.setText(text);

		String info = message.getSimpleData();

		// Gson returns null when the data string is null or empty, which the check below handles.
		ImageSummary summary = new Gson().fromJson(info, ImageSummary.class);

		// A null summary ends the bind here, after the tip text is set and with both count lines
		// hidden.
		if (summary == null) {
			vLineImg.setVisibility(View.GONE);
			vLineVideo.setVisibility(View.GONE);
			return;
		}

		// The text is set even when the line is hidden. For example, 0 images and 2 videos hide
		// the image line and show only the video line.
		vLineImg.setVisibility(summary.getImgCount() > 0 ? View.VISIBLE : View.GONE);
		vTipImg.setText(String.format(Locale.CHINA, "%d \u56fe\u7247\uff0c%s",
				summary.getImgCount(),
				TextFormat.formatByteSize(summary.getImgBytes())));

		vLineVideo.setVisibility(summary.getVideoCount() > 0 ? View.VISIBLE : View.GONE);
		vTipVideo.setText(String.format(Locale.CHINA, "%d \u89c6\u9891\uff0c%s",
				summary.getVideoCount(),
				TextFormat.formatByteSize(summary.getVideoBytes())));
	}

}
