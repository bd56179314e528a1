/*
 * List factory for transfer records that keeps the owning activity. It inherits row creation from
 * ViewHolderFactory.
 */
package transrecord;

import com.quavetia.app.transfer.page.transrecord.TransRecordActivity;

public final class TransRecordAdapter extends TransRecordViewHolder.ViewHolderFactory
{

	public final TransRecordActivity activity;

	public TransRecordAdapter(TransRecordActivity activity)
	{
		this.activity = activity;
	}
}
