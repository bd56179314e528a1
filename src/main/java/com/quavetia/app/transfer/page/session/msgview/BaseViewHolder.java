/*
 * Builds and binds the shared frame of one chat-message row in a RecyclerView: a card container
 * for type-specific content, a local and a remote avatar badge, a send-failure marker and an
 * optional timestamp. inflateBaseView inflates the shared row layout and nests a caller-given
 * content layout inside the card. The constructor then looks up the shared views, so subclasses
 * must be built on a view from inflateBaseView. bindData places the card at the end for local
 * messages and at the start for remote ones, shows the matching badge, tints the card, and sets
 * state and time. Subclasses call it first and then fill their own content.
 */
package com.quavetia.app.transfer.page.session.msgview;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.auth.R;
import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.enums.MessageState;
import com.quavetia.app.transfer.utils.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Shared by every holder; formats epoch milliseconds as hour:minute:second on a 24-hour clock,
	 * for example 13:05:09.
	 */
	public static final SimpleDateFormat smf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	// 用于放置 主界面 内容的 容器
	public final CardView container;
	// 文字气泡 的 时间
	public final TextView vMessageTime;
	// icon 图像
	public final CardView iconLocal, iconRemote;
	// icon 文字
	public final TextView iconLocalText, iconRemoteText;
	// icon 图像
	public final ImageView iconLocalImage, iconRemoteImage;
	// 本地消息，发送失败图像
	public final TextView vLocalMessageState;
	// 本地消息 和 远程消息 容器背景色
	public final int localColor, remoteColor;

	/**
	 * The content layout is inflated with attachToRoot true, so its root becomes a child of the
	 * card, which bindData later reads as getChildAt(0). The outer row is inflated with
	 * attachToRoot false because RecyclerView attaches rows itself.
	 */
	public static View inflateBaseView(@NonNull ViewGroup parent, int main) {

		// 加载 基础布局
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(2131427487, parent, false);

		//	加载 主界面 内容
		ViewGroup vContainer = view.findViewById(2131231241);
		inflater.inflate(main, vContainer, true);

		return view;
	}

	/**
	 * Every lookup below expects the shared row layout, so the view passed in must come from
	 * inflateBaseView.
	 */
	public BaseViewHolder(@NonNull View view) {
		super(view);
		container = view.findViewById(2131231241);
		vMessageTime = view.findViewById(2131231225);

		iconLocal = view.findViewById(2131231172);
		iconLocalText = view.findViewById(2131231173);
		iconLocalImage = view.findViewById(2131231171);

		iconRemote = view.findViewById(2131231404);
		iconRemoteText = view.findViewById(2131231405);
		iconRemoteImage = view.findViewById(2131231403);

		vLocalMessageState = view.findViewById(2131231170);

		Resources r = view.getResources();
		// Local cards take the app primary color and remote cards plain white; bindData picks one
		// by message direction.
		localColor = r.getColor(R.color.colorPrimary);
		remoteColor = Color.WHITE;
	}

	// 设置 服务器 的 信息 到 头像图标
	public final void setServerInfo(ServerInfo local, ServerInfo server) {
		String text = server.getDevice().showName();
		if (TextUtils.isEmpty(text)) {
			text = "?";
		}
		// The badge shows the uppercased first character of the device display name, for example
		// "pixel" gives "P". An empty or null name falls back to "?", so substring(0, 1) always
		// has a character to take.
		String tStr = text.substring(0, 1).toUpperCase();
		iconRemoteText.setText(tStr);

		// The color comes from the device's string form, so each device's badge gets its color
		// from that text alone.
		int color = ColorUtils.stringColor(server.getDevice().toString());
		iconRemote.setCardBackgroundColor(color);
	}

	public void bindData(SessionMessage message, boolean showTime) {
		// A null message gives a blank placeholder row. The card is stretched to full width and
		// centered, both badges are removed, and the card is white. State and time are hidden and
		// the time text is cleared, so a reused row shows no stale time.
		if (message == null) {
			// 初始化数据异常，直接显示空白
			FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
			frameLayoutParams.gravity = Gravity.CENTER;
			frameLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			container.setLayoutParams(frameLayoutParams);

			// The first child of the card is the root of the content layout nested by
			// inflateBaseView, and its params are cast to FrameLayout params.
			View v0 = container.getChildAt(0);
			FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) v0.getLayoutParams();
			lParam.gravity = Gravity.CENTER_VERTICAL;
			v0.setLayoutParams(lParam);

			iconLocal.setVisibility(View.GONE);
			iconRemote.setVisibility(View.GONE);
			container.setCardBackgroundColor(Color.WHITE);

			// 隐藏 发送状态
			vLocalMessageState.setVisibility(View.INVISIBLE);
			vMessageTime.setVisibility(View.INVISIBLE);
			vMessageTime.setText("");
		} else {
			boolean isLocal = message.getLocal();

			FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
			// Local messages sit at the end edge and remote ones at the start edge. Both branches
			// reset every shared view, because RecyclerView reuses holders across messages.
			frameLayoutParams.gravity = isLocal ? (Gravity.END | Gravity.CENTER_VERTICAL) : (Gravity.START | Gravity.CENTER_VERTICAL);
			container.setLayoutParams(frameLayoutParams);

			View v0 = container.getChildAt(0);
			FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) v0.getLayoutParams();
			lParam.gravity = Gravity.CENTER_VERTICAL;
			v0.setLayoutParams(lParam);

			// INVISIBLE rather than GONE keeps the hidden badge's space in the layout.
			iconLocal.setVisibility(isLocal ? View.VISIBLE : View.INVISIBLE);
			iconRemote.setVisibility(isLocal ? View.INVISIBLE : View.VISIBLE);
			container.setCardBackgroundColor(isLocal ? localColor : remoteColor);

			// 设置 信息发送状态
			boolean localSendFail = isLocal && MessageState.sendFail.equals(message.getState());
			// The marker appears only for local messages in the sendFail state; remote messages
			// never show it.
			vLocalMessageState.setVisibility(localSendFail ? View.VISIBLE : View.GONE);

			// 设置此消息 时间
			vMessageTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
			if (showTime) {
				// Local messages show the time they were first sent, and received ones the time
				// they arrived. Either value is formatted by smf, for example as 09:41:07.
				long time = message.getLocal() ? message.getTimeFirstSend() : message.getTimeReceived();
				String tip = smf.format(new Date(time));
				vMessageTime.setText(tip);
			}
		}
	}

}
