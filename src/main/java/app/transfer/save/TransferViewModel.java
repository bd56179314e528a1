/*
 * Holds one transfer task's state for the UI. open loads the task by id, sets the percent totals
 * and publishes progress, status text and status through LiveData. updateText and updateState
 * return early until open has set session, but postProgress has no such check and needs open
 * first. The status getters use setValue while postProgress uses postValue, so postProgress can be
 * called from a background thread.
 */
package app.transfer.save;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.session.TransferSession;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TaskStatus;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TypeProgress;

import io.reactivex.disposables.Disposable;

import transfer.error.TransException;

public final class TransferViewModel extends ViewModel
{
    public static final TaggedLogger LOG = new TaggedLogger(TransferViewModel.class.getSimpleName());
    public TransTaskDir session;
    /**
     * Stays -1 until open succeeds.
     */
    public long transferId = -1;
    public TransferSession client = null;
    public Disposable connection = null;
    public final MutableLiveData<TypeProgress> progressLive = new MutableLiveData<>();
    public final MutableLiveData<TransStateText> stateText = new MutableLiveData<>();

    public final PercentData percent = new PercentData();
    public final MutableLiveData<PercentData> percentLive = new MutableLiveData<>();
    public final MutableLiveData<TaskStatus> stateLive = new MutableLiveData<>();

    public void open(long transferId) throws TransException
    {
        // If TransTaskDir.open throws, session and transferId keep their earlier values.
        session = TransTaskDir.open(transferId);
        this.transferId = transferId;
        long completed = session.task.getSizeProcessed(),
            total = session.task.getSizeTotal();
        percent.total = total;
        percent.setValue(completed);
        percentLive.setValue(percent);
        updateText();
        updateState();
    }

    public void updateText()
    {
        if (session == null) return;
        long completed = session.task.getSizeProcessed(),
            total = session.task.getSizeTotal();
        boolean finished = session.task.getComplete();
        TransStateText text;
        if (finished)
        {
            int errCount = session != null
                ? session.task.getCountFail() : 0;
            // Example: a finished task with 2 failures shows ofFailures(2), and one with 0
            // failures shows success.
            text = errCount > 0 ? TransStateText.ofFailures(errCount)
                : TransStateText.ofSuccess();
        }
        else text = TransStateText.ofProgress(total, completed);
        stateText.setValue(text);
    }

    public void updateState()
    {
        if (session == null) return;
        boolean complete = session.task.getComplete();
        int countFail = session.task.getCountFail();
        TaskStatus status;
        // A complete task with failures falls through to the connection checks. For example,
        // complete with 1 failure and no client gives disconnect.
        if (complete && countFail == 0)
        {
            status = TaskStatus.completeSuccess;
        }
        else if (client == null)
        {
            status = TaskStatus.disconnect;
        }
        else if (connection != null)
        {
            status = TaskStatus.doing;
        }
        else
        {
            status = TaskStatus.wait;
        }
        stateLive.setValue(status);
    }

    public void addBytes(long cnt)
    {
        // Only changes the shared percent object; percentLive is not set here, so observers are
        // not notified.
        percent.addValue(cnt);
    }

    public void postProgress(TypeProgress progress, boolean finished)
    {
        session.updateProgress(progress, finished);
        // The task's stored progress is updated before the new value is posted to observers.
        progressLive.postValue(progress);
    }
}
