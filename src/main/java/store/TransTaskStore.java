/*
 * Creates and updates transfer task records for the sending side. createTask fills an unsaved
 * TransTask from the session and the devices, starting with zero progress. updateProgress records
 * the processed size and failure count, then saves the task.
 */
package store;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.db.entity.TransTaskDao;

import app.transfer.ipc.SessionInfo;

public final class TransTaskStore {

    public static TransTaskDao getDao() {
        return DatabaseHolder.InstanceHolder.INSTANCE.session.getTransTaskDao();
    }


    /**
     * The session's stamp, address and path become the source id, name and avatar, and number is
     * stored as the path time.
     */
    public static TransTask createTask(SessionInfo sSess, DeviceInfo dstDevice, long length, long taskTime, long number) {
        TransTask task = new TransTask();
        task.setSrc(true);

        task.setSrcId(sSess.stamp);
        task.setSrcName(sSess.address);
        task.setSrcAvatar(sSess.path);
        task.setSrcDevice(DeviceInfo.forLocalDevice().toString());
        task.setDstDevice(dstDevice.toString());

        task.setSizeTotal(length);
        task.setSizeProcessed(0);
        task.setComplete(false);

        task.setCountFail(0);
        task.setTaskTime(taskTime);
        task.setPathTime(number);
        task.setUpdateTime(System.currentTimeMillis());
        return task;
    }


    public static void updateProgress(TransTask task, long completed, int countFail) {
        task.setSizeProcessed(completed);
        // Completion is derived from the sizes. For example, 100 processed of a 100 total marks
        // the task complete, as does any overshoot. A total of 0 counts as complete immediately.
        task.setComplete(completed >= task.getSizeTotal());
        task.setCountFail(countFail);
        task.setUpdateTime(System.currentTimeMillis());
        getDao().save(task);
    }
}
