/*
 * Base of the paying panel. It inflates fragment_paying and takes the PayCheckViewModel scoped to
 * the activity, so the activity and every fragment in it share one pay state. It then binds that
 * state to the waiting and checking views for as long as the view exists.
 */
package com.quavetia.app.transfer.page.uc.vip;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

import app.login.TaskCallback;

/**
 * The paying panel: shows the waiting or the checking view for the activity's PayCheckViewModel,
 * and on complete tells a host that is a PayListener.
 */
public class VipPayDialog extends DialogFragment {

    public interface PayListener {
        void onPayComplete();
    }

    /**
     * Activity-scoped, so PayingFragment's writes to payState reach every observer in the same
     * activity.
     */
    public PayCheckViewModel payViewModel;

    public VipPayDialog() {
        super(R.layout.fragment_paying);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.payViewModel = new ViewModelProvider(requireActivity()).get(PayCheckViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View waitingPay = ViewBindings.findChildViewById(view, R.id.vResultWaiting);
        View checking = ViewBindings.findChildViewById(view, R.id.paying_checking_layout);
        // Observing with the view lifecycle owner removes the observer when the view is destroyed.
        // Either view is null if the layout lacks its id.
        payViewModel.payState.observe(getViewLifecycleOwner(), new TaskCallback(this, waitingPay, checking, 0));
    }
}
