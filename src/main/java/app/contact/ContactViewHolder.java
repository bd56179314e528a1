/*
 * Binds one Contact into a selectable list row: a letter or photo icon on a colored card, the
 * name, a check view, and one inflated detail line per supported data entry.
 * ContactSelectBaseAdapter creates the holders and passes itself as the callback. bind casts that
 * callback to ContactListAdapter to reach the fragment's ContactViewModel and test whether the
 * contact is selected. Each bind rebuilds the detail lines from scratch, so a recycled holder
 * shows only the current contact's data.
 */
package app.contact;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.types.ContactDataType;
import colors.ColorUtils;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import com.quavetia.app.transfer.bo.trans.contact.TypedValue;

import java.util.Iterator;
import java.util.List;

import ui.decoration.BindableViewHolder;

public final class ContactViewHolder extends BindableViewHolder {
	public final TextView iconText;
	public final ImageView iconImage;
	public final TextView nameText;
	public final CardView iconLayout;
	public final LinearLayout detailLayout;
	public final ContactSelectCallback callback;
	public final View checkView;

	public ContactViewHolder(View itemView, ContactSelectCallback callback){
		super(itemView);

		this.callback = callback;
		this.iconText = itemView.findViewById(R.id.contact_icon);
		this.iconImage = itemView.findViewById(R.id.contact_icon_img);
		this.nameText = itemView.findViewById(R.id.contact_name);
		this.iconLayout = itemView.findViewById(R.id.contact_icon_layout);
		this.detailLayout = itemView.findViewById(R.id.contact_detail_layout);
		this.checkView = itemView.findViewById(R.id.check_view);
	}

	@Override
	public final void bind(Object object) {
		Contact contact = (Contact) object;
		// Selection is tested by identity (==), so an equal but separate Contact object does not
		// count as selected. The cast requires the callback to be a ContactListAdapter.
		Iterator iterator = ((ContactListAdapter) callback).fragment.viewModel.selectedContacts.iterator();
		boolean found = false;
		while (iterator.hasNext()){
			if ((Contact) iterator.next() == contact){
				found = true;
				break;
			}
		}
		checkView.setVisibility(!found ? View.VISIBLE: View.INVISIBLE);
		String name = contact.getDisplayName();
		// An empty or null name becomes a single space so substring(0, 1) cannot fail; for
		// example, "" gives a blank icon letter and "anna" gives "A".
		name = TextUtils.isEmpty(name) ? " ": name;
		String first = name.substring(0, 1).toUpperCase();
		iconText.setText(first);
		nameText.setText(name);

		boolean hasPhoto = contact.getPhotoUri() != null;
		iconText.setVisibility(hasPhoto ? View.GONE: View.VISIBLE);
		iconImage.setVisibility(hasPhoto ? View.VISIBLE: View.GONE);
		if (hasPhoto){
			Uri uri = Uri.parse(contact.getPhotoUri());
			iconImage.setImageURI(uri);
		}
		iconLayout.setCardBackgroundColor(ColorUtils.colorForName(name));

		List<ContactRaw> contacts = contact.getRawContacts();
		// A recycled holder still holds the previous contact's detail views, and without this step
		// they would pile up.
		detailLayout.removeAllViews();
		if (contacts != null){
			LayoutInflater inflater = LayoutInflater.from(detailLayout.getContext());
			for (int i = 0; i < contacts.size(); i++){
				List<ContactData> dataList = contacts.get(i).getData();
				if (dataList == null){
					continue;
				}
				for (int j = 0; j < dataList.size(); j++){
					ContactData data = dataList.get(j);
					// Every entry inflates the phone layout with attachToRoot false, so the row is
					// added only after its type is handled and dropped otherwise.
					View itemView = inflater.inflate(R.layout.item_contact_data_phone, detailLayout, false);
					TextView textBody = itemView.findViewById(R.id.contact_data_body);
					ImageView icon = itemView.findViewById(R.id.contact_data_icon);
					// Phone entries keep the icon the layout already has; the other handled types
					// replace it.
					if (ContactDataType.Phone.equals(data.getType())){
						TypedValue value = data.getPrimaryValue();
						String text = value == null ? "": value.getStringValue();
						text = String.valueOf(text);
						textBody.setText(text);
					}
					else if (ContactDataType.Email.equals(data.getType())){
						icon.setImageResource(R.drawable.ic_email);
						TypedValue value = data.getPrimaryValue();
						String text = value == null ? "": value.getStringValue();
						text = String.valueOf(text);
						textBody.setText(text);
					}
					else if (ContactDataType.Organization.equals(data.getType())){
						icon.setImageResource(R.drawable.ic_company);
						String col = data.getOrganizationSummary();
						if (col != null){
							textBody.setText(col);
						} else {
							// Nulling itemView marks the row to be skipped below, for an entry
							// with no text to show.
							itemView = null;
						}
					}
					else if (ContactDataType.StructuredPostal.equals(data.getType())){
						icon.setImageResource(R.drawable.ic_address_pin);
						String col = data.getStructuredPostalAddress();
						if (col != null){
							textBody.setText(col);
						} else {
							itemView = null;
						}
					}
					else {
						// Data of any type other than phone, email, organization or postal address
						// is not shown.
						itemView = null;
					}
					if (itemView != null){
						detailLayout.addView(itemView);
					}
				}
			}
		}
	}

	/**
	 * Declares no methods; ContactViewHolder only keeps the adapter under this type and casts it
	 * when binding.
	 */
	public interface ContactSelectCallback {

	}

	/**
	 * Supplies holders to BindableAdapter; ContactListAdapter extends it and adds the fragment
	 * reference that bind needs.
	 */
	public static abstract class ContactSelectBaseAdapter implements BindableViewHolder.Factory<Contact>, ContactSelectCallback {
		@Override
		public final BindableViewHolder create(RecyclerView parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the row itself.
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_select_list, parent, false);
			return new ContactViewHolder(root, this);
		}
	}
}
