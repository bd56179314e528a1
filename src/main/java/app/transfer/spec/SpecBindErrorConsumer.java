package app.transfer.spec;

import android.widget.Toast;

import editor.TransStartEditFragment;
import io.reactivex.functions.Consumer;

/**
 * Refreshing the user before a large transfer failed: the transfer does not start.
 */
public final class SpecBindErrorConsumer implements Consumer<Throwable> {

    public final TransStartEditFragment fragment;

    public SpecBindErrorConsumer(TransStartEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Throwable throwable) {
        fragment.logger.errorWithThrowable("refresh user fail", throwable);
        Toast.makeText(fragment.requireContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
