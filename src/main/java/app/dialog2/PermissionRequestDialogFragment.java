/*
 * Lists requested permissions, each with a display name and reason, in a non-cancellable dialog
 * with cancel and confirm buttons. The arguments must hold a JSON array under "K.permissions";
 * onCreate parses it with Gson into permissions, and onViewCreated inflates one
 * dialog_permission_item row per entry into permission_list_layout. Known permission strings are
 * replaced by Chinese labels, and any other string is shown as given. The cancel and confirm
 * clicks go to ActionClickListener with code 28 and ClickDispatcher with code 27, each given this
 * fragment.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import app.ui.action.ActionClickListener;
import app.click.ClickDispatcher;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Permission request dialog that lists the requested permissions with their reasons.
 */
public class PermissionRequestDialogFragment extends DialogFragment {

    public static final int defaultFlag = 0;

    public PermissionCallback callback;
    public List<PermissionItem> permissions;

    public PermissionRequestDialogFragment() {
        super(R.layout.dialog_permission_request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // requireNonNull throws NullPointerException when no arguments bundle was set, so the
        // fragment must be created with one.
        String jsonStr = Objects.requireNonNull(args).getString("K.permissions");
        // Gson returns null for a null or empty string; that case becomes an empty list, so
        // onViewCreated adds no rows and the loop never meets null.
        List<PermissionItem> list = (List) new Gson().fromJson(
                jsonStr, new PermissionListType().getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        this.permissions = list;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(0));
                // A dim of 0.4 darkens the screen behind more than the message dialog's 0.1.
                window.setDimAmount(0.4f);
            }
        }
        // Cancelling is disabled so the dialog closes only through its buttons.
        setCancelable(false);
        Dialog d = getDialog();
        if (d != null) {
            d.setCancelable(false);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels; at a density of 3.0 that is 15 px.
        int marginPx = Math.round(density * 5.0f);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayoutCompat container = (LinearLayoutCompat) v.findViewById(R.id.permission_list_layout);

        for (PermissionItem item : permissions) {
            // Passing the container with attachToRoot false resolves layout parameters without
            // adding the row; it is added below with its own parameters.
            View itemView = inflater.inflate(R.layout.dialog_permission_item, container, false);
            AppCompatTextView nameView = itemView.findViewById(R.id.item_name);
            String name = item.name;

            // The literal is on the left so a null item.name falls through every branch and is
            // shown as null text.
            if ("android.permission.POST_NOTIFICATIONS".equals(name)) {
                name = "发送通知";
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(name)) {
                name = "写入外部存储器";
            } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(name)) {
                name = "读取外部存储器";
            } else if ("android.permission.WRITE_CALL_LOG".equals(name)) {
                name = "写入通话记录";
            } else if ("android.permission.READ_CALL_LOG".equals(name)) {
                name = "读取通话记录";
            } else if ("android.permission.READ_CONTACTS".equals(name)) {
                name = "读取联系人";
            } else if ("android.permission.WRITE_CONTACTS".equals(name)) {
                name = "编辑联系人";
            } else if ("android.permission.READ_SMS".equals(name)) {
                name = "读取短信";
            } else if ("android.permission.READ_MEDIA_IMAGES".equals(name)) {
                name = "读取相册照片";
            } else if ("android.permission.READ_MEDIA_VIDEO".equals(name)) {
                name = "读取相册视频";
            } else if ("android.permission.READ_PHONE_STATE".equals(name)) {
                name = "读取电话状态";
            } else if ("android.permission.CALL_PHONE".equals(name)) {
                name = "拨打电话";
            } else if ("android.permission.CAMERA".equals(name)) {
                name = "拍照权限";
            } else if ("android.permission.RECORD_AUDIO".equals(name)) {
                name = "录音权限";
            } else if ("android.permission.READ_PHONE_NUMBERS".equals(name)) {
                name = "读取电话号码";
            } else if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(name)) {
                name = "安装应用";
            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(name)) {
                name = "获取位置信息";
            } else if ("android.permission.NEARBY_WIFI_DEVICES".equals(name)) {
                name = "附近的无线设备";
            } else if ("com.android.permission.GET_INSTALLED_APPS".equals(name)) {
                name = "获取已安装应用";
            }

            nameView.setText(name);
            ((AppCompatTextView) itemView.findViewById(R.id.item_reason)).setText(item.reason);

            // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height, so each row
            // spans the list width.
            LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(-1, -2);
            // Spaces rows apart, and the last row also gets this margin below it.
            lp.bottomMargin = marginPx;
            container.addView(itemView, lp);
        }

        View cancelBtn = v.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new ActionClickListener(this, 28));

        View confirmBtn = v.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new ClickDispatcher(this, 27));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the base dismissal runs; callback is not invoked here.
        super.onDismiss(dialog);
    }

    public interface PermissionCallback {
    }
}
