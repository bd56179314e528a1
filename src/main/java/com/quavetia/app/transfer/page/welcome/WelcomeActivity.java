/*
 * Shows a bare FrameLayout with id fragment_root and runs StartupSyncTask on the io scheduler. Its
 * Boolean result arrives on the main thread and goes first to ContractViewModel, then back to this
 * activity through TaskCallback. enterApp posts enterTask to the main handler, which starts
 * MainActivity and finishes this screen. onDestroy removes that post and disposes the sync.
 */
package com.quavetia.app.transfer.page.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import agreement.ContractViewModel;
import agreement.StartupSyncTask;

import app.media.preview.TaskCallback;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.MainActivity;
import com.quavetia.app.transfer.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Launcher: syncs the start data, then shows the agreement until both contracts are confirmed, and
 * enters the main screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    public final TaggedLogger logger = new TaggedLogger(WelcomeActivity.class.getSimpleName());
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field rather than created per call, so onDestroy can remove this same instance
     * from the handler.
     */
    public final Runnable enterTask = new Runnable() {
        @Override
        public void run() {
            navigateHome();
        }
    };
    public ContractViewModel contractViewModel;
    public Disposable startCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The id makes the root a container that fragments can be placed into.
        root.setId(R.id.fragment_root);
        setContentView(root);
        contractViewModel = new ViewModelProvider(this).get(ContractViewModel.class);
        // When the activity is restored with the "ContractCheck" fragment already present, the
        // fragment manager brings it back, so the sync is not started again.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentByTag("ContractCheck") != null) {
            return;
        }
        // A failed sync keeps the stored contracts; the check result is then false.
        startCheck = Single.create(new StartupSyncTask(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(Boolean.FALSE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new TaskCallback(contractViewModel, 9))
                .subscribe(new TaskCallback(this, 8));
    }

    @Override
    protected void onDestroy() {
        // Drops an enterTask still queued, so navigateHome never runs after destruction.
        handler.removeCallbacks(enterTask);
        if (startCheck != null) {
            startCheck.dispose();
        }
        super.onDestroy();
    }

    /**
     * Called once the agreement is accepted.
     */
    public final void enterApp() {
        logger.debug("contracts confirmed");
        // Posting instead of calling navigateHome directly runs it after the current callback
        // returns.
        handler.post(enterTask);
    }

    public final void navigateHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the welcome screen, so back from the main screen does not return here.
        finish();
    }
}
