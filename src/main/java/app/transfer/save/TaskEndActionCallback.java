package app.transfer.save;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.q_2;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.session2.TaskAction;
import app.transfer.callback.SessionTask;
import mapping.Mapper;
import app.session.ActionCallback;
import session.TransferSession;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TaskStatus;
import app.transfer.types.TransferType;

/**
 * The type is fixed at construction and picks the role, so one instance serves exactly one
 * registration: a wait-view action or a single observer.
 */
public final class TaskEndActionCallback implements TransActionView.TransActionListener, Observer {

    // 0: action of the wait view, 1: percent observer, other: status observer
    public final int type;
    public final TransTaskEndFragment fragment;

    @Override
    public void onAction() {
        final TransTaskEndFragment fragment = this.fragment;
        final TransferViewModel endModel = fragment.endModel;
        // A missing client returns silently. The null checks below log a warning.
        if (endModel.client == null) {
            return;
        }
        final ContentResolver contentResolver = fragment.W()
                .getContentResolver();
        final MediaScannerConnection scanConnection = fragment.scanConnection;
        final TransferSession preConnection = endModel.client;
        final TransTaskDir task = endModel.session;
        if (task == null || preConnection == null) {
            TransferViewModel.LOG.warn("connection not found");
            return;
        }
        // endModel.connection is set once a run is subscribed. While it is non-null, further taps
        // are ignored, so two runs never share one session.
        if (endModel.connection != null) {
            TransferViewModel.LOG.warn("last trans request is not finish.");
            return;
        }
        // 重置进度信息
        final ResourceDir resource = task.resource;
        final q_2<PercentData> percentLive = endModel.percentLive;
        final PercentData percent = endModel.percent;
        // The same PercentData instance is reset and handed back to percentLive, so the view drops
        // the previous run's numbers before new ones arrive.
        percent.reset();
        percentLive.j(percent);
        endModel.session.reset();
        // 开启定时传输进度更新
        final gb.i_2 progressObserver = gb.i_2.b(500L, TimeUnit.MILLISECONDS)
                .d(hb.a_2.a());
        // Type 1 republishes model.percent unchanged. This makes in-place updates to the shared
        // instance reach percentLive observers.
        final TaskEndProgressConsumer progressConsumer = new TaskEndProgressConsumer(endModel, 1);
        final ActionCallback timeErrorCallback = new ActionCallback(7);
        final mb.a_2.b_2 defaultAction = mb.a_2.b;
        final mb.a_2.c_2 defaultConsumer = mb.a_2.c;
        final ob.g_2 timeLambdaObserver = new ob.g_2<>(
                progressConsumer,
                timeErrorCallback
        );
        progressObserver.g(timeLambdaObserver);
        // 开始传输
        final TransferType[] types = TransferType.values();
        if (types == null) {
            throw new NullPointerException("items is null");
        }
        final gb.i_2 typeSource;
        // The source is chosen by count: zero, one or several enum values.
        if (types.length == 0) {
            typeSource = rb.h_2.a;
        } else if (types.length == 1) {
            typeSource = gb.i_2.c(types[0]);
        } else {
            typeSource = new rb.j_2<>(types);
        }
        final rb.g_2 transSource = new rb.g_2<>(typeSource,
                new callback.TaskCallback(preConnection, 14),
                defaultAction
        );
        final rb.r_2 task2 = new rb.r_2<>(transSource,
                new TaskAction(3, endModel, resource)
        );

        // The stages wrap one another in this order. TransferWorker posts interim progress with
        // flag false, and the type-0 consumer after it posts the same TypeProgress with flag true.
        final rb.f_2 task4 = new rb.f_2<>(task2,
                new login.TaskCallback(endModel, preConnection, resource, 2),
                defaultConsumer, defaultAction);

        final rb.f_2 task5 = new rb.f_2<>(task4,
                new TransferWorker(endModel, preConnection, resource, contentResolver, scanConnection),
                defaultConsumer, defaultAction);

        final rb.f_2 task6 = new rb.f_2<>(task5, new TaskEndProgressConsumer(endModel, 0),
                defaultConsumer, defaultAction);

        final rb.e_2 task7 = new rb.e_2<>(task6,
                new session.TaskCallback(endModel, preConnection)
        );

        final rb.p_2 transFlow = new rb.p_2<>(task7);
        // A null scheduler throws before anything is subscribed, so endModel.connection stays null
        // and a later tap can retry.
        final gb.n ioScheduler = xb.a_2.b;
        if (ioScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        final qb.f_2 subscribedFlow = new qb.f_2<>(transFlow, ioScheduler);
        final hb.b_2 mainScheduler = hb.a_2.a();
        final qb.e_2 observedFlow = new qb.e_2<>(subscribedFlow, mainScheduler);
        final gb.e_2 finalFlow = new qb.d<>(observedFlow,
                new SessionTask(6, endModel, timeLambdaObserver));
        final qb.b_2 connection = new qb.b_2<>(new Mapper(9), new ActionCallback(6));
        finalFlow.a(connection);
        // The connection is stored only after subscribing. This is the value the guard above
        // tests.
        endModel.connection = connection;
        endModel.updateState();
    }

    @Override
    public void onChanged(Object value) {
        final TransTaskEndFragment fragment = this.fragment;
        switch (type) {
            case 1: {
                final PercentData data = (PercentData) value;
                ((TransResourceView) fragment.views.transTaskView).setPercent(data);
                return;
            }
            default: {
                final TaskStatus status = (TaskStatus) value;
                // At most one mapped view stays visible. A status with no entry in viewMap hides
                // all four views.
                for (TaskStatus each : TaskStatus.values()) {
                    final boolean equals = each.equals(status);
                    final View view = (View) fragment.viewMap.get(each);
                    if (view != null) {
                        view.setVisibility(equals ? View.VISIBLE : View.GONE);
                    }
                }
                if (TaskStatus.wait.equals(status)) {
                    final TransTaskDir current = fragment.endModel.session;
                    // "Started" means any bytes were processed. A run that failed before its first
                    // byte still offers "start".
                    final boolean started = current != null && current.task.getSizeProcessed() > 0L;
                    final TransTaskDir taskDir = fragment.endModel.session;
                    final int countFail;
                    if (taskDir != null) {
                        countFail = taskDir.task.getCountFail();
                    } else {
                        countFail = 0;
                    }
                    final String title = fragment.o(R.string.tip_end_wait_connected);
                    // Failures take precedence over "continue", and "continue" takes precedence
                    // over "start".
                    final String action = fragment.o(countFail > 0 ? R.string.tip_complete_fail_action
                            : started ? R.string.tip_end_wait_action_continue : R.string.tip_end_wait_action_start);
                    String msg = fragment.o(R.string.tip_end_wait_connected_msg);
                    if (countFail > 0) {
                        final String failMsg = fragment.o(R.string.tip_complete_fail_msg);
                        // With Locale.US the count is formatted the same on every device. For
                        // example, 3 failures fill the placeholder with "3".
                        msg = String.format(Locale.US, failMsg, Integer.valueOf(countFail));
                    }
                    ((TransActionView) fragment.views.statusLayoutWait).setTexts(title, msg, action);
                }
                return;
            }
        }
    }

    public TaskEndActionCallback(TransTaskEndFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

}
