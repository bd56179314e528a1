/*
 * Connects two callback interfaces to the editor fragment. As a LiveData Observer it receives
 * TransResource updates and refreshes the resource view, its estimated-time state text and the
 * start option. As an RxJava Consumer it receives errors, logs their class and message, and shows
 * a short toast. Both paths reach into the fragment's binding, logger or context.
 */
package editor;

import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.widget.TransResourceView;

import io.reactivex.functions.Consumer;

public final class ResourceObserver implements Consumer, Observer {
    public final TransStartEditFragment fragment;

    public ResourceObserver(TransStartEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The raw Consumer type lets any object arrive here, and anything that is not a Throwable
     * fails the cast with a ClassCastException.
     */
    @Override
    public final void accept(final Object $) {
        onExceptionCaught((Throwable) $);
    }

    @Override
    public final void onChanged(Object o) {
        onResourceChanged((TransResource) o);
    }

    /**
     * The start option is enabled only when the resource is not empty.
     */
    private void onResourceChanged(TransResource bo) {
        long cost = bo.getTotalCostTime();
        boolean empty = bo.isEmpty();

        TransResourceView view = (TransResourceView) fragment.binding.transView;
        view.setResource(bo);
        view.setStateText(TransStateText.ofEstimatedTime(cost));

        ((FrameLayout) fragment.binding.optLayoutStart).setEnabled(!empty);
    }

    private void onExceptionCaught(Throwable throwable) {
        String name = throwable.getClass().getSimpleName();
        fragment.logger.debugFormat("user sync fail : %s", name);
        fragment.logger.debugFormat("[%s]: %s", name, throwable.getMessage());

        Toast.makeText(this.fragment.requireContext(), "登录状态异常，请检查网络", Toast.LENGTH_SHORT).show();
    }
}
