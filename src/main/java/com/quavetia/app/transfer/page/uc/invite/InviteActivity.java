/*
 * Shows the download URL from the string resources and, when the share button is tapped, sends it
 * to a WeChat chat through the open SDK. The activity is itself the button's listener. onClick
 * wraps a WXWebpageObject in a WXMediaMessage titled with the app name and passes a
 * SendMessageToWX request to the API held by ServiceLocator.
 */
package com.quavetia.app.transfer.page.uc.invite;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.singleton.ServiceLocator;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Invite: shares the app's download page to a WeChat chat.
 */
public class InviteActivity extends AppCompatActivity implements View.OnClickListener {

    public final TaggedLogger logger = new TaggedLogger(InviteActivity.class.getSimpleName());
    public String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_invite_share);
        // The URL is read once, so the text shown on screen and the shared link are always the
        // same value.
        downloadUrl = getString(R.string.web_path_download_url);
        setContentView(R.layout.activity_invite);
        TextView urlText = findViewById(R.id.invite_url);
        urlText.setText(downloadUrl);
        Button share = findViewById(R.id.invite_share);
        share.setOnClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = downloadUrl;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = getString(R.string.app_name);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond suffix gives each request its own transaction id.
        req.transaction = "invite." + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession sends the page to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // sendReq returns false when the request cannot be handed to WeChat. The result is only
        // logged, and the user sees nothing.
        boolean sent = ServiceLocator.getInstance().api.sendReq(req);
        logger.debug("invite share sent: " + sent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
