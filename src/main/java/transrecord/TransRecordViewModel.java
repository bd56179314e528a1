/*
 * Holds the transfer record list for a screen in LiveData, starting empty. It loads the list from
 * the transfer service off the main thread.
 */
package transrecord;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.di.RepositoryLocator;
import app.session2.ResultDispatcher;
import app.session2.TaskDispatcher;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.TransRecordBo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import user.session.ResultMapper;

import java.util.ArrayList;
import java.util.List;

public final class TransRecordViewModel extends ViewModel
{
	public final TaggedLogger logger = new TaggedLogger(TransRecordViewModel.class.getSimpleName());
	public final MutableLiveData<List<TransRecordBo>> records = new MutableLiveData<>(new ArrayList<>());

	/**
	 * Loads the first page of records into records; emits true once they are set.
	 */
	public final Single<Boolean> load() {
		// Requests page 1 with 20 records. The result is mapped, then handled on the main thread
		// by ResultDispatcher on success or TaskDispatcher on error. ignoreElement drops the
		// value, so the Single yields TRUE only on success and otherwise passes the error on.
		return RepositoryLocator.RepositoryLocatorHolder.instance.transferService.loadRecords(1, 20)
				.map(new ResultMapper(0))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(new ResultDispatcher(this, 27))
				.doOnError(new TaskDispatcher(this, 29))
				.ignoreElement()
				.toSingleDefault(Boolean.TRUE);
	}
}
