/*
 * Renders one contact row in the selection list. It shows the name, either a photo or the initial
 * on a coloured card, and a selection mask whose visibility comes from Callback.isSelected. Below
 * the row it adds one line for each phone, email, organization or postal entry across all raw
 * contacts. Factory inflates the row and passes itself in as the Callback, so the screen
 * subclasses Factory to supply both the click handling and the selection lookup.
 */
package com.quavetia.app.transfer.page.contact.select.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import com.quavetia.app.transfer.bo.trans.contact.TypedValue;
import app.transfer.types.ContactDataType;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.utils.ColorUtils;

import java.util.List;

public class ContactSelectViewHolder extends SimpleViewHolder<Contact> {

    public final TextView vIconText;
    public final ImageView vIconImage;
    public final TextView vName;
    public final CardView vIconLayout;
    public final LinearLayout vMoreLine;
    public final View checkView;
    public final Callback callback;
    /**
     * Stays null until the first bind, and the click listener ignores taps until then.
     */
    public Contact itemData = null;

    public ContactSelectViewHolder(View itemView,
                                   Callback callback) {
        super(itemView);
        this.callback = callback;
        vIconText = itemView.findViewById(R.id.vIconText);
        vIconImage = itemView.findViewById(R.id.vIconImage);
        vName = itemView.findViewById(R.id.vName);
        vIconLayout = itemView.findViewById(R.id.vIconLayout);
        vMoreLine = itemView.findViewById(R.id.vMoreLine);
        checkView = itemView.findViewById(R.id.selectedMask);
        itemView.setOnClickListener(v -> {
            // The position is read at click time, so it matches the adapter's current order.
            if (null != itemData)
                callback.onClick(getAdapterPosition(), itemData);
        });
    }

    @Override
    public void bindData(Contact data) {
        itemData = data;
        checkView.setVisibility(callback.isSelected(data) ?
            View.VISIBLE : View.INVISIBLE);
        String name = data.getDisplayName();
        // A null or empty name becomes a single space so substring(0, 1) cannot throw, which
        // leaves a blank initial. For example, "alice" shows "A".
        if (TextUtils.isEmpty(name)) name = " ";
        vIconText.setText(name.substring(0, 1).toUpperCase());
        vName.setText(name);
        // Show the photo when there is one, otherwise the initial letter
        boolean hasIcon = null != data.getPhotoUri();
        vIconText.setVisibility(hasIcon ? View.GONE : View.VISIBLE);
        vIconImage.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        if (hasIcon) vIconImage.setImageURI(Uri.parse(data.getPhotoUri()));
        // The card colour is computed from the name string, including the space substitute.
        vIconLayout.setCardBackgroundColor(ColorUtils.stringColor(name));

        fillContactData(data.getRawContacts());
    }

    public final void fillContactData(List<ContactRaw> contacts) {
        // Holders are recycled, so lines from the previously bound contact are removed first.
        vMoreLine.removeAllViews();
        // A null raw-contact list just leaves the extra lines empty. Raw contacts or entries with
        // null data are skipped as well.
        if (null == contacts) return;
        LayoutInflater inflater = LayoutInflater.from(vMoreLine.getContext());
        for (int i = 0; i < contacts.size(); i++) {
            ContactRaw contactRaw = contacts.get(i);
            List<ContactData> datas = contactRaw.getData();
            if (null != datas) {
                for (int n = 0; n < datas.size(); n++) {
                    ContactData data = datas.get(n);
                    View view = inflateData(inflater, data, vMoreLine);
                    if (null != view) vMoreLine.addView(view);
                }
            }
        }
    }

    // Returns a line for phone, email, organization or postal data, null for anything else
    public static View inflateData(LayoutInflater inflater, ContactData data, ViewGroup root) {
        // The view is inflated without attaching it, even when the type turns out unsupported.
        // Only the caller adds it, so a null return leaves nothing behind.
        View dataView = inflater.inflate(
            2131427452, root, false);
        TextView vName = dataView.findViewById(R.id.vDataText);
        ImageView vIcon = dataView.findViewById(R.id.vIcon);
        // Phone keeps the layout's default icon. A missing primary value shows an empty line
        // instead of being skipped.
        if (ContactDataType.Phone.equals(data.getType())) {
            TypedValue value = data.getPrimaryValue();
            vName.setText(String.valueOf(null != value ? value.getStringValue() : ""));
            return dataView;
        } else if (ContactDataType.Email.equals(data.getType())) {
            vIcon.setImageResource(2131165377);
            TypedValue value = data.getPrimaryValue();
            vName.setText(String.valueOf(null != value ? value.getStringValue() : ""));
            return dataView;
        } else if (ContactDataType.Organization.equals(data.getType())) {
            vIcon.setImageResource(2131165372);
            String value = data.getOrganizationSummary();
            // An organization or postal entry without a summary falls through to return null, so
            // it gets no line.
            if (null != value) {
                vName.setText(value);
                return dataView;
            }
        } else if (ContactDataType.StructuredPostal.equals(data.getType())) {
            vIcon.setImageResource(2131165351);
            String value = data.getStructuredPostalAddress();
            if (null != value) {
                vName.setText(value);
                return dataView;
            }
        }
        return null;
    }

    public abstract static class Factory implements
        SimpleViewHolder.HolderFactory<Contact>, ContactSelectViewHolder.Callback {

        /**
         * The holder receives this factory as its Callback, so the subclass's onClick and
         * isSelected serve every row it creates.
         */
        @Override
        public SimpleViewHolder<Contact>
        createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                2131427392, parent, false);
            return new ContactSelectViewHolder(view, this);
        }

    }

    /**
     * The screen implements this to run selection toggles and to tell each row whether its contact
     * is selected.
     */
    public interface Callback {
        void onClick(int position, Contact data);
        boolean isSelected(Contact data);
    }

}
