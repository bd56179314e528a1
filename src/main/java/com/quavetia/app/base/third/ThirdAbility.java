/*
 * Static helpers that hand work to WeChat. One shares a file through an ACTION_SEND intent aimed
 * at WeChat's package; the other opens a customer-service chat through the OpenSDK API held by
 * ServiceLocator.
 */
package com.quavetia.app.base.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.singleton.ServiceLocator;

/**
 * Abilities handed to third-party apps.
 */
public class ThirdAbility {

    public static class WeiXin {

        public static final String PACKAGE = "com.tencent.mm";

        public static void shareFile(Activity activity, Uri fileUri, String name) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(PACKAGE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, name);
            // Read permission on the URI lets the receiving app open a content URI it does not
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If WeChat is not installed, the user gets a short toast instead of a crash.
                Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            }
        }

        public static boolean startCustom(String corpId, String url) {
            IWXAPI api = ServiceLocator.getInstance().api;
            // A WeChat install whose supported API level is below this threshold gets false, and
            // no request is sent.
            if (api.getWXAppSupportAPI() < 671090490) {
                return false;
            }
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            // The return value is sendReq's own success flag.
            return api.sendReq(req);
        }
    }
}
