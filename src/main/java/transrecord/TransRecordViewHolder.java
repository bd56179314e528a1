/*
 * Shows transfer records in a list. The factory inflates a row, looks up each required child and
 * wraps them in a binding. The holder then shows the source and destination brands and three dots,
 * each colored primary or divider gray according to whether the record has apps, media or files. A
 * row click goes to an ActionClickListener that holds this holder, and the holder keeps the last
 * bound record.
 */
package transrecord;

import app.ui.action.ActionClickListener;
import app.binding.TransRecordItemBinding;
import ui.decoration.BindableViewHolder;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import android.view.LayoutInflater;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.TransRecordBo;
import androidx.viewbinding.ViewBindings;

public final class TransRecordViewHolder extends BindableViewHolder
{
	public final TransRecordItemBinding binding;
	public final RecordClickListener listener;

	public final int primaryColor;
	public final int dividerColor;

	public TransRecordBo record;

	public TransRecordViewHolder(TransRecordItemBinding binding, RecordClickListener listener)
	{
		super((FrameLayout) binding.root);
		this.binding = binding;
		this.listener = listener;

		Resources rs = binding.root.getResources();
		// Both colors are resolved once per holder, not on every bind.
		this.primaryColor = rs.getColor(R.color.colorPrimary, null);
		this.dividerColor = rs.getColor(R.color.divider_gray, null);

		((FrameLayout) binding.root).setOnClickListener(new ActionClickListener(this, 19));
	}

	@Override
	public final void bind(Object object)
	{
		TransRecordBo record = (TransRecordBo) object;
		// A null record leaves the row's views and the stored record as they were.
		if (record != null)
		{
			this.record = record;
			String brandSrc = record.getSrcBrand();
			String brandDst = record.getDstBrand();
			boolean hasApp = record.hasApp();
			boolean hasMedias = record.hasMedia();
			boolean hasFile = record.hasFile();

			// Null brands become empty text, so a recycled row does not keep the previous brand.
			binding.brandSrc.setText(brandSrc == null ? "" : brandSrc);
			binding.brandDst.setText(brandDst == null ? "" : brandDst);

			// For example, hasApp true and hasFile false give a primary app dot and a gray file
			// dot.
			binding.flagDotApp.setCardBackgroundColor(hasApp ? primaryColor : dividerColor);
			((CardView) binding.flagDotMedias).setCardBackgroundColor(hasMedias ? primaryColor : dividerColor);
			((CardView) binding.flagDotFile).setCardBackgroundColor(hasFile ? primaryColor : dividerColor);
		}
	}

	/**
	 * Subclasses serve as both the factory and the click listener, because create passes this to
	 * each holder.
	 */
	public static abstract class ViewHolderFactory implements Factory<TransRecordBo>, RecordClickListener
	{

		@Override
		public final BindableViewHolder create(RecyclerView parent, int viewType)
		{
			// Inflated without attaching, because RecyclerView attaches the row itself.
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_record, parent, false);
			// id of the view reported when a required child is missing
			int missingId = R.id.brand_dst;
			TextView brandDst = (TextView) ViewBindings.findChildViewById(root, R.id.brand_dst);
			if (brandDst != null)
			{
				missingId = R.id.brand_src;
				TextView brandSrc = (TextView) ViewBindings.findChildViewById(root, R.id.brand_src);
				if (brandSrc != null)
				{
					missingId = R.id.flag_dot_app;
					CardView flagDotApp = (CardView) ViewBindings.findChildViewById(root, R.id.flag_dot_app);
					if (flagDotApp != null)
					{
						missingId = R.id.flag_dot_file;
						CardView flagDotFile = (CardView) ViewBindings.findChildViewById(root, R.id.flag_dot_file);
						if (flagDotFile != null)
						{
							missingId = R.id.flag_dot_medias;
							CardView flagDotMedias = (CardView) ViewBindings.findChildViewById(root, R.id.flag_dot_medias);
							if (flagDotMedias != null)
							{
								missingId = R.id.icon_trans_to;
								AppCompatImageView iconTransTo = (AppCompatImageView) ViewBindings.findChildViewById(root, R.id.icon_trans_to);
								if (iconTransTo != null)
								{
									TransRecordItemBinding binding = new TransRecordItemBinding((FrameLayout) root, brandDst, brandSrc,
											flagDotApp, flagDotFile, flagDotMedias, iconTransTo);
									return new TransRecordViewHolder(binding, this);
								}
							}
						}
					}
				}
			}
			String resourceName = root.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
	}

	public interface RecordClickListener
	{
	}
}
