/*
 * A dialog fragment that shows a title, a subtitle and two buttons, with all texts taken from a
 * DialogInfo. create stores the info as JSON in the arguments bundle, so it survives fragment
 * recreation; onCreate parses it back, and onViewCreated fills the views and sends both buttons to
 * the single clickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE. The buttons do not dismiss the
 * dialog themselves. onResume makes the window wrap its content with a transparent background and
 * a light dim.
 */
package com.quavetia.app.transfer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.mobile.auth.R;

import java.util.Objects;

public class YesOrNoDialog extends DialogFragment {
    public Handler mainHandler;
    public DialogInfo info;
    public DialogInterface.OnClickListener clickListener;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * When run, it dismisses only if the fragment state is not saved, because dismissing after
     * that throws IllegalStateException; otherwise it reschedules itself every 1000 ms until the
     * state is no longer saved.
     */
    public final Runnable dismissRunner = new Runnable() {
        @Override
        public void run() {
            if (!isStateSaved()) {
                YesOrNoDialog.this.dismiss();
            } else {
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    public static YesOrNoDialog create(@NonNull DialogInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("info", new Gson().toJson(info));
        YesOrNoDialog dialog = new YesOrNoDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments, as happens when it is not built
        // through create.
        final Bundle bundle = Objects.requireNonNull(getArguments());

        final String infoData = bundle.getString("info");
        info = new Gson().fromJson(infoData, DialogInfo.class);
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate.
        mainHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_yes_or_no, container, false);
    }

    public YesOrNoDialog setOnClick(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismissListener is optional and only receives the dismissal after the base class has
        // handled it.
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The info is null when the "info" argument is missing, because Gson returns null for a
        // null JSON string.
        if (info == null) {
            dismiss();
            return;
        }
        {// 标题
            TextView vTitle = view.findViewById(R.id.v_hostName);
            vTitle.setText(info.title);
        }
        {// 副标题
            TextView submit = view.findViewById(R.id.v_subtitle);
            submit.setText(info.subTitle);
        }
        {// 确定按钮
            TextView vSure = view.findViewById(R.id.v_sure);
            vSure.setText(info.btnSure);
            // The listener is read at click time, so a listener set after the view is created
            // still works.
            vSure.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            });
        }
        {// 否定按钮
            TextView vCancel = view.findViewById(R.id.v_cancel);
            vCancel.setText(info.btnCancel);
            vCancel.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending dismiss retry so it cannot run against a destroyed fragment.
        mainHandler.removeCallbacks(dismissRunner);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = null;
        final Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // 背景处理
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim of 0.1 only slightly darkens what is behind the dialog.
            window.setDimAmount(0.1f);
        }
    }

    /**
     * Plain public fields and one constructor let Gson write and read it in create and onCreate.
     */
    public static class DialogInfo {
        public String title, subTitle, btnSure, btnCancel;

        public DialogInfo(String title, String subTitle, String btnSure, String btnCancel) {
            this.title = title;
            this.subTitle = subTitle;
            this.btnSure = btnSure;
            this.btnCancel = btnCancel;
        }
    }
}
