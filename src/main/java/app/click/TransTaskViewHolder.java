/*
 * Row view for one transfer task in a RecyclerView list. The constructor checks that the row
 * layout holds every required view, keeps six of them with the root in a ConnectTransTaskBinding
 * and installs the task click and long-click listeners. bind then stores the task, which those
 * listeners read, and fills the device name, avatar, sender name, total size, time and a status
 * line. TransTaskAdapterBase inflates the row and passes itself as the callback the click listener
 * uses.
 */
package app.click;

import app.binding.ConnectTransTaskBinding;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.TransTask;

import format.Formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui.decoration.BindableViewHolder;
import androidx.viewbinding.ViewBindings;
import com.bumptech.glide.Glide;

public final class TransTaskViewHolder extends BindableViewHolder {
    /**
     * Set by bind and null until then or after a null bind; the click and long-click listeners do
     * nothing while it is null.
     */
    public TransTask task;
    public final ConnectTransTaskBinding binding;

    /**
     * One formatter per holder, with a fixed pattern and Locale.US so the output does not follow
     * the device locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public TransTaskViewHolder(View view, TransTaskViewHolder.TaskActionCallback callback) {
        super(view);
        // missingId is advanced before each lookup so the exception at the end names the first
        // absent view; six of the looked-up views are only checked, not kept.
        int missingId = R.id.device_flag_layout;
        RelativeLayout flagLayout = ViewBindings.findChildViewById(view, R.id.device_flag_layout);
        if (flagLayout != null) {
            missingId = R.id.device_flag_local;
            MaterialCardView flagLocal = ViewBindings.findChildViewById(view, R.id.device_flag_local);
            if (flagLocal != null) {
                missingId = R.id.device_flag_remote;
                MaterialCardView flagRemote = ViewBindings.findChildViewById(view, R.id.device_flag_remote);
                if (flagRemote != null) {
                    missingId = R.id.device_remote_layout;
                    RelativeLayout remoteLayout = ViewBindings.findChildViewById(view, R.id.device_remote_layout);
                    if (remoteLayout != null) {
                        missingId = R.id.layout_user_info;
                        RelativeLayout userInfoLayout = ViewBindings.findChildViewById(view, R.id.layout_user_info);
                        if (userInfoLayout != null) {
                            missingId = R.id.remote_device_info;
                            TextView remoteDeviceInfo = ViewBindings.findChildViewById(view, R.id.remote_device_info);
                            if (remoteDeviceInfo != null) {
                                missingId = R.id.trans_progress;
                                TextView transProgress = ViewBindings.findChildViewById(view, R.id.trans_progress);
                                if (transProgress != null) {
                                    missingId = R.id.trans_size;
                                    TextView transSize = ViewBindings.findChildViewById(view, R.id.trans_size);
                                    if (transSize != null) {
                                        missingId = R.id.trans_time;
                                        TextView transTime = ViewBindings.findChildViewById(view, R.id.trans_time);
                                        if (transTime != null) {
                                            missingId = R.id.user_icon_device;
                                            AppCompatImageView userIconDevice = ViewBindings.findChildViewById(view, R.id.user_icon_device);
                                            if (userIconDevice != null) {
                                                missingId = R.id.user_icon_lo;
                                                MaterialCardView userIconLayout = ViewBindings.findChildViewById(view, R.id.user_icon_lo);
                                                if (userIconLayout != null) {
                                                    missingId = R.id.user_name;
                                                    TextView userName = ViewBindings.findChildViewById(view, R.id.user_name);
                                                    if (userName != null) {
                                                        // The root must be a MaterialCardView, or this cast
                                                        // throws.
                                                        this.binding = new ConnectTransTaskBinding((MaterialCardView)view, remoteDeviceInfo, transProgress, transSize, transTime, userIconDevice, userName);
                                                        // Kind 0 sends both listeners to their transfer-task
                                                        // branch; the callback is passed on untouched.
                                                        view.setOnClickListener(new TaskClickListener(0, this, callback));
                                                        view.setOnLongClickListener(new TaskLongClickListener(this, 0));
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bind(Object data) {
        TransTask newTask = (TransTask)data;
        this.task = newTask;
        if (newTask == null) {
            // A null item still clears task, so the listeners ignore this row, but the views keep
            // whatever the previous bind put in them.
            Log.w("j", "receive a null data");
        } else {
            ConnectTransTaskBinding views = this.binding;
            Resources resources = views.root.getResources();
            String textTotal = resources.getString(R.string.text_total);
            String textSend = resources.getString(R.string.text_send);
            String textReceive = resources.getString(R.string.text_receive);
            String textUpload = resources.getString(R.string.text_upload);
            String textDownload = resources.getString(R.string.text_download);
            String textFail = resources.getString(R.string.text_fail);
            String textComplete = resources.getString(R.string.text_complete);
            int colorStress = resources.getColor(R.color.text_stress, null);
            int colorPrimary = resources.getColor(R.color.colorPrimary, null);
            TransTask current = this.task;
            boolean src = current.getSrc();
            boolean lan = current.getLan();
            boolean complete = current.getComplete();
            int countFail = current.getCountFail();
            String sdfText;
            String label;
            // The row names the other side of the transfer: the destination when this device sent,
            // the source when it received.
            if (src) {
                sdfText = current.getDstDevice();
            } else {
                sdfText = current.getSrcDevice();
            }

            views.remoteDeviceInfo.setText(sdfText);
            AppCompatImageView userIcon = views.userIconDevice;
            ((RequestBuilder) Glide.with(userIcon).asDrawable().load(current.getSrcAvatar()).error(R.drawable.svg_user_icon)).into(userIcon);
            sdfText = current.getSrcName();
            views.userName.setText(sdfText);
            // Formatter.formatSize turns the total size into text, appended directly after the
            // text_total label.
            sdfText = textTotal + Formatter.formatSize(current.getSizeTotal());
            views.transSize.setText(sdfText);
            sdfText = dateFormat.format(new Date(current.getTaskTime()));
            views.transTime.setText(sdfText);
            // Four labels are possible: LAN tasks use upload or download, other tasks send or
            // receive, each by whether this device was the source.
            if (lan) {
                String lanLabel;
                if (src) {
                    lanLabel = textUpload;
                } else {
                    lanLabel = textDownload;
                }

                label = lanLabel;
            } else if (src) {
                label = textSend;
            } else {
                label = textReceive;
            }

            TextView progressView = views.transProgress;
            // The colour is reset on every bind because rows are recycled; without this, a row
            // that once showed failures would keep the stress colour.
            progressView.setTextColor(colorPrimary);
            StringBuilder builder;
            // Finished tasks with failures show the label, the fail text, " * " and the count in
            // the stress colour, e.g. a count of 2 ends in " * 2". Finished tasks without failures
            // show the label and the complete text.
            if (complete) {
                builder = new StringBuilder(label);
                if (countFail > 0) {
                    String failText = builder.append(textFail).append(" * ").append(countFail).toString();
                    progressView.setTextColor(colorStress);
                    label = failText;
                } else {
                    label = builder.append(textComplete).toString();
                }
            } else {
                // Unfinished tasks show the rounded percentage capped at 99, so 100% never appears
                // before completion: 512 of 1024 gives 50, while 1023 of 1024 gives 99.9, which
                // rounds to 100 and is shown as 99. With a total of 0 the float division yields
                // NaN, which rounds to 0, or Infinity, which is capped at 99.
                label = label + " " + Math.min(99, Math.round(current.getSizeProcessed() * 100.0F / current.getSizeTotal())) + "%";
            }

            progressView.setText(label);
        }
    }

    /**
     * Factory base for the task list. create inflates the row without attaching it, since
     * RecyclerView attaches rows itself, and hands this object to each holder as its
     * TaskActionCallback. For task clicks to work the instance must also be a UserCallback,
     * because the click listener casts the callback to that type.
     */
    public abstract static class TransTaskAdapterBase implements BindableViewHolder.Factory<TransTask>, TransTaskViewHolder.TaskActionCallback {
        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connect_trans_task, parent, false);
            return new TransTaskViewHolder(itemView, this);
        }
    }

    /**
     * Carries no methods; it only types the callback a holder passes to its click listener, which
     * casts it to UserCallback.
     */
    public interface TaskActionCallback {
    }
}
