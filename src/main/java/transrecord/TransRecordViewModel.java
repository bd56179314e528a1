package transrecord;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.TransRecordBo;

import java.util.ArrayList;
import java.util.List;

public final class TransRecordViewModel extends ViewModel
{
	public final TaggedLogger logger = new TaggedLogger(TransRecordViewModel.class.getSimpleName());
	/**
	 * Starts with an empty list, so the first value an observer reads is an empty list, not null.
	 */
	public final MutableLiveData<List<TransRecordBo>> records = new MutableLiveData<>(new ArrayList<>());
}
