/*
 * Reacts to session events for the editor fragment. As an RxJava Consumer it receives the bound
 * User. A VIP user is passed to the host with the current task id. Other users cancel the host, or
 * see a toast when no host is attached. As a LiveData Observer it receives ProgressSegment
 * updates. When a segment matches the current task and is in the open state, it tells the host to
 * remove the item at the segment's start.
 */
package editor;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.lib.app.bo.user.User;

import io.reactivex.functions.Consumer;
import app.transfer.presenter.ProgressSegment;
import app.transfer.task.ResourceDir;

public final class SessionObserver implements Consumer, Observer {
    public final TransStartEditFragment fragment;

    public SessionObserver(TransStartEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object $) {
        onUserBound((User) $);
    }

    @Override
    public final void onChanged(Object a) {
        onProgressChanged((ProgressSegment) a);
    }

    private void onProgressChanged(ProgressSegment segment) {
        ResourceDir dir = fragment.editorModel.resource;
        // Without a resource the id is NO_TASK_ID (0). The segment's length field is compared with
        // this id, and any mismatch drops the update after logging it.
        long id = dir != null ? dir.id : TransStartEditFragment.NO_TASK_ID;
        if (id != segment.length) {
            fragment.logger.debug("extract time not match: " + segment.length + " <->" + id);
            return;
        }

        if (ProgressSegment.SegmentState.open.equals(segment.owner)) {
            if (this.fragment.editorHost != null) {
                this.fragment.editorHost.onItemRemoved(segment.start);
            }
        }
    }

    private void onUserBound(User user) {
        if (User.isVip(user)) {
            if (fragment.editorHost == null) {
                fragment.logger.debug("spec activity or session service not found.");
                return;
            }

            ResourceDir dir = fragment.editorModel.resource;
            long id = dir != null ? dir.id : TransStartEditFragment.NO_TASK_ID;
            this.fragment.editorHost.onUserBound(user, id);
        } else {
            if (this.fragment.editorHost == null) {
                Toast.makeText(this.fragment.requireContext(), "超出体验服务范围，请开通VIP后使用", Toast.LENGTH_SHORT).show();
            } else {
                this.fragment.editorHost.onCancel();
            }
        }
    }
}
