/*
 * Renders one selectable contact row and toggles its selection. The factory inflates the row and
 * passes itself as the callback; both the click handler and bind cast that callback to
 * ContactSelectAdapterHost to reach the fragment's view model. bind shows a check mark for
 * selected contacts, an initial or a photo as the icon, the name, and one detail row per supported
 * data item. A click adds the bound contact to the shared selection or removes it, then refreshes
 * the fragment's counter.
 */
package app.contact2;

import android.content.Context;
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

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import com.quavetia.app.transfer.bo.trans.contact.TypedValue;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import shared.ColorUtils;
import ui.decoration.BindableViewHolder;

public final class ContactViewHolder extends BindableViewHolder {
    /**
     * Must be a ContactSelectAdapterHost; anything else fails the casts in the click handler and
     * in bind.
     */
    public final ContactSelectCallback callback;
    /**
     * Set by bind; the click handler acts on whichever contact was bound last, since holders are
     * recycled.
     */
    public Contact currentContact = null;

    public final TextView iconLetterView;
    public final ImageView iconImageView;
    public final TextView nameView;
    public final CardView iconLayout;
    public final LinearLayout detailLayout;
    public final View checkView;

    public ContactViewHolder(View itemView, ContactSelectCallback callback) {
        super(itemView);
        this.callback = callback;

        iconLetterView = itemView.findViewById(R.id.contact_icon);
        iconImageView = itemView.findViewById(R.id.contact_icon_img);
        nameView = itemView.findViewById(R.id.contact_name);
        iconLayout = itemView.findViewById(R.id.contact_icon_layout);
        detailLayout = itemView.findViewById(R.id.contact_detail_layout);
        checkView = itemView.findViewById(R.id.check_view);

        // 点击切换联系人的选中状态
        itemView.setOnClickListener(v -> {
            ContactSelectFragment fragment = ((ContactSelectAdapterHost) callback).fragment;
            ConcurrentLinkedQueue<Contact> selected = fragment.viewModel.selectedContacts;
            // remove returns false when the contact was not selected, and only then is it added,
            // so one click toggles membership.
            if (!selected.remove(currentContact)) {
                selected.add(currentContact);
            }
            // Only this row's check mark is updated here; other rows are not rebound.
            checkView.setVisibility(selected.contains(currentContact) ? View.VISIBLE : View.INVISIBLE);
            fragment.updateSelectionState();
        });
    }

    @Override
    public void bind(Object data) {
        Contact contact = (Contact) data;
        this.currentContact = contact;
        ContactSelectFragment fragment = ((ContactSelectAdapterHost)this.callback).fragment;
        // The check mark is read from the shared selection each time the row is bound, which is
        // why notifyDataSetChanged refreshes it.
        checkView.setVisibility(fragment.viewModel.selectedContacts.contains(contact) ? View.VISIBLE : View.INVISIBLE);

        boolean hasPhoto;
        String displayName = contact.getDisplayName();
        // A null or empty name becomes a single space so that substring(0, 1) below cannot throw;
        // the letter icon then shows a blank.
        if (TextUtils.isEmpty(displayName)) {
            displayName = " ";
        }
        String iconName = displayName.substring(0, 1).toUpperCase();
        iconLetterView.setText(iconName);
        nameView.setText(displayName);

        // With a photo URI, the letter icon is removed from the layout and the image is shown;
        // without one, the reverse.
        hasPhoto = contact.getPhotoUri() != null;
        iconLetterView.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        iconImageView.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        if (hasPhoto) {
            iconImageView.setImageURI(Uri.parse(contact.getPhotoUri()));
        }
        // The background color comes from ColorUtils.colorForName applied to the name used above,
        // including the space fallback.
        int iconColor = ColorUtils.colorForName(displayName);
        iconLayout.setCardBackgroundColor(iconColor);

        // 填充数据细节
        List<ContactRaw> raws = contact.getRawContacts();
        Context context = detailLayout.getContext();
        // Recycled holders still hold the previous contact's detail rows, so these are cleared
        // before new ones are added.
        this.detailLayout.removeAllViews();
        if (raws!=null) {
            ContactData d;
            List<ContactData> dataList;
            View tmpView;
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView bodyView;
            ImageView iconView;
            for (int i=0; i<raws.size(); i++) {
                dataList = raws.get(i).getData();
                // Raw contacts without a data list add no rows.
                if (dataList==null) continue;

                for (int j=0; j<dataList.size(); j++) {
                    d = dataList.get(j);
                    tmpView = inflater.inflate(R.layout.item_contact_data_phone, this.detailLayout, false);
                    bodyView = tmpView.findViewById(R.id.contact_data_body);
                    iconView = tmpView.findViewById(R.id.contact_data_icon);

                    // Phone rows keep the layout's own icon, while the other types set theirs; a
                    // missing primary value gives an empty body.
                    if (ContactDataType.Phone.equals(d.getType())) {
                        TypedValue value = d.getPrimaryValue();
                        String text = value==null ? "" : value.getStringValue();
                        text = String.valueOf(text);
                        bodyView.setText(text);
                    } else if (ContactDataType.Email.equals(d.getType())) {
                        iconView.setImageResource(R.drawable.ic_email);
                        TypedValue value = d.getPrimaryValue();
                        String text = value==null ? "" : value.getStringValue();
                        text = String.valueOf(text);
                        bodyView.setText(text);
                    } else if (ContactDataType.Organization.equals(d.getType())) {
                        iconView.setImageResource(R.drawable.ic_company);
                        String text = d.getOrganizationSummary();
                        // Organization and postal rows are dropped when their text is null, as is
                        // every data type not listed here.
                        if (text!=null) bodyView.setText(text);
                        else tmpView = null;
                    } else if (ContactDataType.StructuredPostal.equals(d.getType())) {
                        iconView.setImageResource(R.drawable.ic_address_pin);
                        String text = d.getStructuredPostalAddress();
                        if (text!=null) bodyView.setText(text);
                        else tmpView = null;
                    } else {
                        tmpView = null;
                    }

                    // Rows that survive are added in raw-contact order, then data order.
                    if (tmpView!=null) {
                        this.detailLayout.addView(tmpView);
                    }
                }
            }
        }
    }

    /**
     * Type of the callback each holder keeps; it declares no methods.
     */
    public interface ContactSelectCallback {
    }

    /**
     * Abstract, so a subclass supplies what the holders need. create inflates the contact row
     * layout without attaching it and hands this factory to the new holder.
     */
    public static abstract class ContactViewHolderFactory implements BindableViewHolder.Factory<Contact>, ContactSelectCallback {

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_select_list, parent, false);
            return new ContactViewHolder(view, this);
        }
    }
}
