/*
 * Lays the update screen out as one vertical, horizontally centred column that ends with a close
 * text. The progress block and the install button start hidden, so at first only the download
 * action is offered. The progress block, the install button and the close text get no ids and are
 * reached only through this object's fields.
 */
package com.quavetia.app.transfer.page.update;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavetia.app.transfer.R;

/**
 * Views of the update screen. The project holds no layout for it, so inflate builds the view tree
 * in code, with the ids UpdateActivity_ViewBinding looks up: icon, version, comment, the download
 * button, the progress row and the install button, and a close action.
 */
public final class UpdateBinding {

    public final LinearLayout root;
    public final ImageView iconView;
    public final TextView versionView;
    public final TextView commentView;
    public final Button downloadButton;
    public final LinearLayout progressView;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final Button installButton;
    public final TextView closeView;

    public UpdateBinding(LinearLayout root, ImageView iconView, TextView versionView, TextView commentView,
                         Button downloadButton, LinearLayout progressView, ProgressBar progressBar,
                         TextView progressText, Button installButton, TextView closeView) {
        this.root = root;
        this.iconView = iconView;
        this.versionView = versionView;
        this.commentView = commentView;
        this.downloadButton = downloadButton;
        this.progressView = progressView;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.installButton = installButton;
        this.closeView = closeView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static UpdateBinding inflate(LayoutInflater inflater) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // wrap has MATCH_PARENT width and WRAP_CONTENT height. versionView takes this instance and
        // every later view gets a copy, because addView keeps the params object on the child, and
        // children sharing one object would change together.
        ViewGroup.LayoutParams wrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView iconView = new ImageView(context);
        iconView.setId(R.id.imgIcon);
        iconView.setImageResource(R.drawable.ic_launcher);
        // With no params given, the vertical LinearLayout's defaults apply: full width and the
        // image's height.
        root.addView(iconView);
        TextView versionView = new TextView(context);
        versionView.setId(R.id.tvVersionName);
        root.addView(versionView, wrap);
        TextView commentView = new TextView(context);
        commentView.setId(R.id.tvUpdateInfo);
        root.addView(commentView, new ViewGroup.LayoutParams(wrap));

        Button downloadButton = new Button(context);
        downloadButton.setId(R.id.btnDownload);
        downloadButton.setText("立即更新");
        root.addView(downloadButton, new ViewGroup.LayoutParams(wrap));

        LinearLayout progressView = new LinearLayout(context);
        progressView.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden, so only the download button shows until the progress block is made
        // visible.
        progressView.setVisibility(View.GONE);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.progressBar);
        // A max of 100 makes the progress a percentage: setProgress(40) fills 40 of 100 steps.
        progressBar.setMax(100);
        progressView.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView progressText = new TextView(context);
        progressText.setId(R.id.tvUpdateText);
        progressText.setText("正在下载");
        progressView.addView(progressText);
        root.addView(progressView, new ViewGroup.LayoutParams(wrap));

        Button installButton = new Button(context);
        installButton.setText("立即安装");
        // Hidden at first, so install cannot be tapped until the button is shown.
        installButton.setVisibility(View.GONE);
        root.addView(installButton, new ViewGroup.LayoutParams(wrap));

        TextView closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setGravity(Gravity.CENTER);
        root.addView(closeView, new ViewGroup.LayoutParams(wrap));

        return new UpdateBinding(root, iconView, versionView, commentView, downloadButton, progressView,
                progressBar, progressText, installButton, closeView);
    }
}
