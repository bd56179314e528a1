/*
 * Builds and persists per-item transfer results for a task and data type. create only builds an
 * unsaved entity. markFailed or markSucceeded then sets the outcome and saves it through the DAO,
 * which inserts or updates. findByTaskAndType reads back every result matching both the task id
 * and the type.
 */
package store;

import android.database.Cursor;

import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransResultDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import app.transfer.types.TransferType;

public final class TransResultStore {

    public static TransResultDao getDao() {
        return DatabaseHolder.InstanceHolder.INSTANCE.session.getTransResultDao();
    }


    public static List<TransResult> findByTaskAndType(long taskId, TransferType type) {

        QueryBuilder<TransResult> builder = getDao().queryBuilder();

        builder.where(
                TransResultDao.Properties.TaskId.eq(taskId),
                TransResultDao.Properties.DataType.eq(type)
        );

        Query<TransResult> q = builder.build();
        // runs the built query and reads all rows
        return q.list();
    }


    public static TransResult create(long taskId, TransferType type, String srcIndex) {
        TransResult res = new TransResult();
        res.setTaskId(taskId);
        // The type is stored as its name() string.
        res.setDataType(type.name());
        res.setSrcIndex(srcIndex);
        return res;
    }


    /**
     * Only message and success are set here. A result that was first marked succeeded keeps its
     * earlier result content.
     */
    public static void markFailed(TransResult result, String msg) {
        result.setMessage(msg);
        result.setSuccess(false);
        getDao().save(result);
    }


    public static void markSucceeded(TransResult result, String content) {
        result.setResult(content);
        result.setSuccess(true);
        getDao().save(result);
    }
}
