/*
 * Binds a UserDataViewModel scoped to this activity to the views built by UserDataBinding. The
 * user, bindState and timeLeft LiveData each have observers, and the buttons get handler objects
 * built with this activity. A main-thread Handler runs countdownTask once a second while the bind
 * state is verifyBind, and each tick calls updateTimeLeft. On every bind state change the task is
 * removed and posted again only for verifyBind, so at most one run is ever pending. On the first
 * creation the signed-in user from UserService is passed to an ActionDispatcher together with the
 * view model.
 */
package com.quavetia.app.transfer.page.uc.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.lib.app.bo.user.User;

import app.click.ClickDispatcher;
import app.click.ClickHandler;
import app.dialog.DialogClickListener;
import app.user.data.BindState;
import app.user.data.RevokeAlertDialog;
import app.user.data.UserDataClickHandler;
import app.user.data.UserDataMessageCallback;
import app.user.data.UserDataResultCallback;
import app.user.data.UserDataStateCallback;
import app.user.data.UserDataViewModel;
import app.util.logging.TaggedLogger;
import app.viewmodel.ActionDispatcher;
import user.session.UserService;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The signed-in user's data: name, VIP state and phone; binds a phone with an SMS code, refreshes
 * the user, logs out and revokes the account.
 */
public class UserDataActivity extends AppCompatActivity {

    public final TaggedLogger logger = new TaggedLogger("UserData");
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public UserDataBinding binding;
    public UserDataViewModel viewModel;
    /**
     * The Handler is created in onCreate with no Looper argument, so it uses the main thread's
     * Looper and the task runs there.
     */
    public Handler handler;

    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The state is checked on each tick, so the chain stops as soon as bindState leaves
            // verifyBind, even before the observer removes it.
            if (BindState.verifyBind.equals(viewModel.bindState.getValue())) {
                viewModel.updateTimeLeft();
                // The task posts itself again 1000 ms later to make the once-a-second tick.
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
        this.binding = UserDataBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.viewModel = new ViewModelProvider(this).get(UserDataViewModel.class);

        viewModel.user.observe(this, new UserDataResultCallback(this, 0));
        viewModel.bindState.observe(this, new UserDataStateCallback(this, 0));
        viewModel.bindState.observe(this, state -> {
            // The pending run is removed before a new one is posted. If verifyBind arrives twice,
            // only one countdown chain remains.
            handler.removeCallbacks(countdownTask);
            if (BindState.verifyBind.equals(state)) {
                handler.post(countdownTask);
            }
        });
        viewModel.timeLeft.observe(this, new UserDataMessageCallback(this, 0));

        binding.phoneText.setOnClickListener(v -> onPhoneClick());
        binding.sendCodeButton.setOnClickListener(new ClickHandler(this, 23));
        binding.bindButton.setOnClickListener(new UserDataClickHandler(this, 1));
        binding.refreshButton.setOnClickListener(new ClickDispatcher(this, 22));
        binding.logoutButton.setOnClickListener(new UserDataClickHandler(this, 0));
        binding.revokeButton.setOnClickListener(v -> showRevokeAlert());

        // A null user means a fresh view model; a view model kept across rotation already holds
        // the user and is not fed again. If UserService has no user either, nothing is dispatched.
        if (viewModel.user.getValue() == null) {
            User user = UserService.Holder.INSTANCE.getUser();
            if (user != null) {
                new ActionDispatcher(viewModel, 5).accept(user);
            }
        }
    }

    /**
     * A bound or unbound phone opens the bind panel; while binding, a tap cancels it.
     */
    public final void onPhoneClick() {
        BindState state = viewModel.bindState.getValue();
        // Any other state, including null, takes the else branch: the current user is dispatched
        // again, and nothing happens when there is no user.
        if (BindState.bind.equals(state) || BindState.unbind.equals(state)) {
            viewModel.bindState.setValue(BindState.binding);
        } else {
            User user = viewModel.user.getValue();
            if (user != null) {
                new ActionDispatcher(viewModel, 5).accept(user);
            }
        }
    }

    public final void showRevokeAlert() {
        RevokeAlertDialog dialog = new RevokeAlertDialog();
        // The listener is set before show so that it is in place when the dialog's buttons are
        // tapped.
        dialog.clickListener = new DialogClickListener(this, 1);
        dialog.show(getSupportFragmentManager(), "RevokeAlert");
    }

    public final void showError(Throwable error) {
        String message = error.getMessage();
        // A null message falls back to the class's simple name, so an IOException with no message
        // shows "IOException".
        Toast.makeText(this, message != null ? message : error.getClass().getSimpleName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops a pending countdown tick from running on the destroyed
        // activity.
        handler.removeCallbacks(countdownTask);
    }
}
