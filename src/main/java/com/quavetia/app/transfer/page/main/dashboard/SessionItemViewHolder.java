/*
 * Binds one session to a list-row card and turns row taps into callback calls. bindData stores the
 * bound session in focusSession and fills in the title, a one-letter icon, the creation time and
 * an icon color taken from the title. The click listener set in the constructor reads focusSession
 * later. Factory inflates the row layout and passes itself as the callback, so a concrete Factory
 * only has to supply onClick.
 */
package com.quavetia.app.transfer.page.main.dashboard;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.Session;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.utils.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionItemViewHolder extends SimpleViewHolder<Session> {

  /**
   * Shared by all rows; renders creation times as year.month.day hour:minute:second.
   */
  public static final SimpleDateFormat smf = new SimpleDateFormat(
      "yyyy.MM.dd HH:mm:ss", Locale.CHINA);

  public final CardView vIconLayout;
  public final TextView vSessionTitle, vSessionIcon, vCreateTime;

  /**
   * Last session given to bindData; taps are ignored while it is null.
   */
  public Session focusSession = null;

  public final Callback callback;

  public SessionItemViewHolder(@NonNull View itemView, Callback callback) {
    super(itemView);
    this.callback = callback;
    vIconLayout = itemView.findViewById(R.id.ic_layout);
    vSessionTitle = itemView.findViewById(R.id.session_title);
    vSessionIcon = itemView.findViewById(R.id.session_icon);
    vCreateTime = itemView.findViewById(R.id.create_time);
    itemView.setOnClickListener(v -> {
      if (focusSession == null) return;
      // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed, or
      // after the adapter changed but before layout has run.
      callback.onClick(getAdapterPosition(), focusSession);
    });
  }

  @Override
  public void bindData(Session data) {
    focusSession = data;
    if (data == null) return;
    // Built as brand · model · name; String.format prints a null part as the text null.
    String title = String.format(Locale.CHINA, "%s · %s · %s",
        data.getRemoteDeviceBrand(),
        data.getRemoteDeviceModel(),
        data.getRemoteDeviceName());
    vSessionTitle.setText(title);
    String brand = data.getRemoteDeviceBrand();
    String icon = null;
    // The icon letter is the brand's first character upper-cased, otherwise the device name's,
    // otherwise a question mark; a brand of "acme" shows A.
    if (!TextUtils.isEmpty(brand)) {
      icon = brand.substring(0, 1).toUpperCase();
    } else if (!TextUtils.isEmpty(data.getRemoteDeviceName())) {
      icon = data.getRemoteDeviceName().substring(0, 1).toUpperCase();
    }
    vSessionIcon.setText(icon == null ? "?" : icon);
    String time = itemView.getResources().getString(R.string.session_build_at_fmt,
        smf.format(new Date(data.getCreateTime())));
    vCreateTime.setText(time);
    vIconLayout.setCardBackgroundColor(ColorUtils.stringColor(title));
  }

  public interface Callback {
    void onClick(int pos, Session session);
  }

  public abstract static class Factory implements SimpleViewHolder.HolderFactory<Session>,
      Callback {

    @NonNull @Override
    public SessionItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
      // attachToRoot is false because the RecyclerView adds the row to itself.
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_session_home, parent, false);
      return new SessionItemViewHolder(view, this);
    }
  }
}
