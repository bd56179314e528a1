package dalbevan;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import app.transfer.callback.TaskCallback;
import app.util.logging.TaggedLogger;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TaskStatus;

import gb.i_2;

import java.util.concurrent.TimeUnit;

import rx.internal.observer.g_2;

import rb.s_2;

import lb.b_2;

/***
 * 数据管理
 */
public final class DalbeVanViewModel extends y {
    public static final TaggedLogger LOG = new TaggedLogger(DalbeVanViewModel.class.getSimpleName());


    /**
     * 记录当前任务信息
     */
    public long taskId = -1;

    public String deviceId;

    public TransTaskDir currentTask;


    public final q_2<Boolean> authorizedLive = new q_2<>();
    public final q_2<TaskStatus> stateLive = new q_2<>();
    /**
     * Starts at 0.
     */
    public final q_2<Long> percentLive = new q_2<>(0L);


    // 定时获取服务进度
    public g_2 pollDisposable;

    public void updateState(TaskStatus state) {
        if (TaskStatus.doing.equals(state)) {
            // 每秒触发一次进度刷新
            if (pollDisposable == null) {
                s_2 source = i_2.b(1000L, TimeUnit.MILLISECONDS).d(xb.a_2.a);
                TaskCallback callback = new TaskCallback(this, 5);
                mb.a_2.c_2 emptyConsumer = mb.a_2.c;
                mb.a_2.b_2 emptyAction = mb.a_2.b;
                i_2 t = new rb.f_2<>(source, callback, emptyConsumer, emptyAction).e(1L);
                mb.a_2.f_2 errorHandler = mb.a_2.d;
                g_2 pollDisposable = new g_2<>(emptyConsumer, errorHandler);
                t.g(pollDisposable);
                this.pollDisposable = pollDisposable;
            }
        } else {
            // Completion and wait stop polling, refresh the task and set authorized to true.
            // currentTask must be set before either state arrives. Other states leave any running
            // poll alone.
            if (TaskStatus.completeSuccess.equals(state) || TaskStatus.wait.equals(state)) {
                stopPolling();

                // 服务任务完成后需要刷新数据
                this.currentTask.refresh();

                authorizedLive.j(true);
            }
        }

        stateLive.j(state);
    }

    public void stopPolling() {
        g_2 pollDisposable = this.pollDisposable;
        if (pollDisposable != null) {
            b_2.dispose(pollDisposable);
            // Cleared so the next doing state can start a new poll.
            this.pollDisposable = null;
        }
    }

    public void setStateByName(String name) {
        LOG.debug("set state: " + name);
        try {
            // An unknown or null name throws here and the state stays unchanged. Any exception
            // from updateState is also caught and logged as an invalid name.
            TaskStatus state = TaskStatus.valueOf(name);
            this.updateState(state);
        } catch (Exception e) {
            LOG.debug("invalid state name: " + e.getMessage());
        }
    }
}
