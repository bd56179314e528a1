package store;

import android.database.Cursor;

import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransResultDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import query.Query;
import query.QueryBuilder;
import app.transfer.types.TransferType;

public final class TransResultStore {

    public static TransResultDao getDao() {
        return DatabaseHolder.InstanceHolder.INSTANCE.session.getTransResultDao();
    }


    /**
     * Returns an empty list when nothing matches both the task id and the type.
     */
    public static List<TransResult> findByTaskAndType(long taskId, TransferType type) {

        QueryBuilder<TransResult> builder = getDao().queryBuilder();

        builder.c(
                TransResultDao.Properties.TaskId.a(taskId),
                TransResultDao.Properties.DataType.a(type)
        );

        Query q = builder.b();
        // runs the built query and reads all rows
        q.a();
        Cursor cursor = q.a.getDatabase().rawQuery(q.c, q.d);
        return ((AbstractDao) q.b.b).loadAllAndCloseCursor(cursor);
    }


    /**
     * The returned row is not persisted here. The first save in markFailed or markSucceeded
     * inserts it.
     */
    public static TransResult create(long taskId, TransferType type, String srcIndex) {
        TransResult res = new TransResult();
        res.setTaskId(taskId);
        res.setDataType(type.name());
        res.setSrcIndex(srcIndex);
        return res;
    }


    /**
     * Only the message changes; any earlier result content is kept. The save inserts a new row and
     * updates an existing one.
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
