/*
 * Binds a call log item view: bind looks up nine required children of the root in a fixed order
 * and throws a NullPointerException naming the first one it cannot find. When all are present, it
 * casts the root to RelativeLayout and stores eight of the views in final fields. The
 * call_tip_split view must exist for bind to succeed, but no field holds it.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.quavetia.app.transfer.R;

import androidx.viewbinding.ViewBindings;

public final class CallLogItemBinding {
    @NonNull
    public final TextView callFrom;

    @NonNull
    public final TextView callLogIcon;

    @NonNull
    public final CardView iconLayout;

    @NonNull
    public final AppCompatImageView imageIcon;

    @NonNull
    public final TextView callLogName;

    @NonNull
    public final AppCompatImageView callLogType;

    @NonNull
    public final TextView callTime;

    @NonNull
    public final AppCompatImageView selectFlag;

    /**
     * Stores the eight views in the order given. bind passes only views it has already checked for
     * null, all found under one root.
     */
    public CallLogItemBinding(@NonNull TextView callFrom,
                              TextView callLogIcon,
                              CardView iconLayout,
                              AppCompatImageView imageIcon,
                              TextView callLogName,
                              AppCompatImageView callLogType,
                              TextView callTime,
                              AppCompatImageView selectFlag) {
        this.callFrom = callFrom;
        this.callLogIcon = callLogIcon;
        this.iconLayout = iconLayout;
        this.imageIcon = imageIcon;
        this.callLogName = callLogName;
        this.callLogType = callLogType;
        this.callTime = callTime;
        this.selectFlag = selectFlag;
    }


    @NonNull
    public static CallLogItemBinding bind(@NonNull View view) {
        // id always holds the resource id of the lookup about to run, so the exception at the end
        // names the view that was not found. For example, if call_from and call_log_icon are found
        // but call_log_icon_layout is not, id is R.id.call_log_icon_layout at the throw.
        int id = R.id.call_from;
        TextView callFrom = ViewBindings.findChildViewById(view, R.id.call_from);
        if (callFrom != null) {
            id = R.id.call_log_icon;
            TextView callLogIcon = ViewBindings.findChildViewById(view, R.id.call_log_icon);
            if (callLogIcon != null) {
                id = R.id.call_log_icon_layout;
                CardView iconLayout = ViewBindings.findChildViewById(view, R.id.call_log_icon_layout);
                if (iconLayout != null) {
                    id = R.id.call_log_image_icon;
                    AppCompatImageView imageIcon = ViewBindings.findChildViewById(view, R.id.call_log_image_icon);
                    if (imageIcon != null) {
                        id = R.id.call_log_name;
                        TextView callLogName = ViewBindings.findChildViewById(view, R.id.call_log_name);
                        if (callLogName != null) {
                            id = R.id.call_log_type;
                            AppCompatImageView callLogType = ViewBindings.findChildViewById(view, R.id.call_log_type);
                            if (callLogType != null) {
                                id = R.id.call_time;
                                TextView callTime = ViewBindings.findChildViewById(view, R.id.call_time);
                                if (callTime != null) {
                                    id = R.id.call_tip_split;
                                    // The split view is looked up only to require its presence;
                                    // the result is tested for null and then dropped.
                                    TextView ignore = ViewBindings.findChildViewById(view, R.id.call_tip_split);
                                    if (ignore != null) {
                                        id = R.id.select_flag;
                                        AppCompatImageView selectFlag = ViewBindings.findChildViewById(view, R.id.select_flag);
                                        // Reached only when all eight earlier lookups succeeded,
                                        // so the root cast runs last. A missing child is therefore
                                        // reported by NullPointerException before a wrong root
                                        // type raises ClassCastException.
                                        if (selectFlag != null) {
                                            // 根视图须为 RelativeLayout
                                            RelativeLayout root = (RelativeLayout) view;
                                            return new CallLogItemBinding(callFrom, callLogIcon, iconLayout, imageIcon, callLogName, callLogType, callTime, selectFlag);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. getResourceName turns the id into its
        // package:type/entry name for the message, and it throws Resources.NotFoundException if
        // the id has no name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
