/*
 * Drives the resend countdown on SmsLoginVerifyActivity. Each run reads the activity's expireTime,
 * writes the remaining whole seconds into expireTimeTip and reposts itself on the activity's
 * handler one second later. When no whole second remains, it turns the tip into a resend link that
 * closes the page with RESULT_FIRST_USER.
 */
package com.quavetia.app.transfer.page.login.psms;

import android.app.Activity;
import android.view.View;

import com.quavetia.app.transfer.R;

// 每秒刷新重新发送的倒计时, 到时后点击提示返回上一页
public final class CountdownTask implements Runnable {

    public final SmsLoginVerifyActivity activity;

    public CountdownTask(SmsLoginVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SmsLoginVerifyActivity activity = this.activity;
        // Ends the repost chain once the page is closing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        long now = System.currentTimeMillis();
        long remain = activity.expireTime - now;
        if (remain < 0) {
            remain = 0;
        }

        // Integer division: 45999 ms left shows 45, and anything under 1000 ms counts as expired.
        long remainSecond = remain / 1000;

        if (remainSecond > 0) {
            activity.expireTimeTip.setText(
                    activity.getString(R.string.tip_retry_after_seconds, remainSecond)
            );
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.expireTimeTip.setText("重新发送");
            activity.expireTimeTip.setTextColor(
                    activity.getResources().getColor(R.color.phone_code_retry_tip)
            );
            activity.expireTimeTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // LoginActivity's contract maps RESULT_FIRST_USER to false, so the login page
                    // stays open for a new request.
                    activity.setResult(Activity.RESULT_FIRST_USER);
                    activity.finish();
                }
            });
        }
    }
}
