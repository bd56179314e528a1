/*
 * Callback contract for user and transfer events: current user lookup, binding a user with a
 * verify time, item removal, progress, task selection and cancel.
 */
package app.dialog;

import app.transfer.types.TransferType;

import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.lib.app.bo.user.User;

public interface UserCallback {

    User getCurrentUser();

    /**
     * 设置用户信息
     */
    void onUserBound(final User user, final long verifyTime);

    void onItemRemoved(final long id);

    void onProgress(long progress, TransferType count);

    void onTaskSelected(final TransTask task);

    /**
     * 取消对话框
     */
    void onCancel();
}
