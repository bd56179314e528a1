/*
 * Shows a fixed message through LoginActivity.showError when run, wrapping that single call as a
 * Runnable.
 */
package app.login;

import com.quavetia.app.transfer.page.login.LoginActivity;

/**
 * 在UI中显示信息
 */
public final class ShowMessageTask implements Runnable {

    public final LoginActivity activity;
    public final String message;

    public ShowMessageTask(LoginActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showError(message);
    }
}
