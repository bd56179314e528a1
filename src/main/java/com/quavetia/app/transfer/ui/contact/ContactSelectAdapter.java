/*
 * A RecyclerView adapter that lists contacts for selection. Each row shows an initial or a photo,
 * the display name, a check mark and one detail line for each phone, email, organization or postal
 * entry across all of the contact's raw contacts. setContacts replaces the whole backing list and
 * redraws. When the adapter is selectable, tapping a row flips the selected flag in its
 * SelectData, updates the check mark and calls the SelectChangeListener; the adapter keeps no
 * separate selection state.
 */
package com.quavetia.app.transfer.ui.contact;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.auth.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import app.transfer.types.ContactDataType;
import com.quavetia.app.transfer.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter extends RecyclerView.Adapter<ContactSelectAdapter.SelectorHolder> {
    /**
     * addAll copies references, so toggles made by the rows are visible through the caller's
     * SelectData objects.
     */
    public final List<SelectData<Contact>> contacts = new ArrayList<>();
    /**
     * Fixed at construction; it decides in onCreateViewHolder whether rows respond to taps.
     */
    public final boolean selectable;
    public SelectChangeListener selectChangeListener;

    public ContactSelectAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnSelectChangeLsn(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setContacts(List<SelectData<Contact>> list) {
        contacts.clear();
        contacts.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_select, parent, false);
        Consumer<ClickResult> clickLsn = null;
        if (selectable) {
            // The ClickResult with position, data and new state is built but not forwarded,
            // because onChange takes no argument.
            clickLsn = result -> {
                if (selectChangeListener != null) selectChangeListener.onChange();
            };
        }
        return new SelectorHolder(rootView, clickLsn);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectorHolder holder, int position) {
        holder.bindData(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public interface SelectChangeListener {
        void onChange();
    }

    public static class ClickResult {
        final public int position;
        final public SelectData<Contact> data;
        final public boolean isSelected;

        private ClickResult(int position, SelectData<Contact> data, boolean isSelected) {
            this.position = position;
            this.data = data;
            this.isSelected = isSelected;
        }
    }

    static public class SelectorHolder extends RecyclerView.ViewHolder {
        final public TextView vIconText;
        final public ImageView vIconImage;
        final public TextView vName;
        final public CardView vIconLayout;
        final public LinearLayout vMoreLine;
        final public ImageView vCheckFlag;
        /**
         * Null until the first bindData call, which the click handler checks before toggling.
         */
        public SelectData<Contact> itemData = null;

        public SelectorHolder(View itemView, Consumer<ClickResult> clickLsn) {
            super(itemView);
            vIconText = itemView.findViewById(R.id.v_icon_text);
            vIconImage = itemView.findViewById(R.id.v_icon_image);
            vName = itemView.findViewById(R.id.v_name);
            vIconLayout = itemView.findViewById(R.id.v_icon_layout);
            vMoreLine = itemView.findViewById(R.id.v_more_line);
            vCheckFlag = itemView.findViewById(R.id.v_check_flag);

            if (clickLsn != null) {
                itemView.setOnClickListener(v -> {
                    if (itemData == null) return;
                    final boolean select = itemData.toggleSelected();
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                    // pending.
                    clickLsn.accept(new ClickResult(getAdapterPosition(), itemData, select));
                    // INVISIBLE keeps the check mark's space, so the row does not shift when
                    // selection changes.
                    vCheckFlag.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
                });
            }
        }

        public void bindData(SelectData<Contact> itemData) {
            this.itemData = itemData;
            vCheckFlag.setVisibility(itemData.isSelected() ? View.VISIBLE : View.INVISIBLE);
            String name = itemData.data.getDisplayName();
            // A null or empty display name becomes " ", so substring(0, 1) is safe to call and the
            // initial is blank.
            if (TextUtils.isEmpty(name)) name = " ";
            vIconText.setText(name.substring(0, 1).toUpperCase());
            vName.setText(name);
            final boolean hasPic = (itemData.data.getPhotoUri() != null);
            vIconText.setVisibility(hasPic ? View.GONE : View.VISIBLE);
            vIconImage.setVisibility(hasPic ? View.VISIBLE : View.GONE);
            if (hasPic) vIconImage.setImageURI(Uri.parse(itemData.data.getPhotoUri()));

            // The color comes from the name through ColorUtils.stringColor rather than a random
            // value.
            vIconLayout.setCardBackgroundColor(ColorUtils.stringColor(name));
            fillContactData(itemData.data.getRawContacts());
        }


        /**
         * Detail lines from every raw contact are flattened into one column in list order; a raw
         * contact with null data is skipped.
         */
        public final void fillContactData(@Nullable List<ContactRaw> list) {
            // Cleared first because holders are recycled and would otherwise keep lines from the
            // previous contact.
            vMoreLine.removeAllViews();
            if (list == null) return;
            final LayoutInflater inflater = LayoutInflater.from(vMoreLine.getContext());
            for (int i = 0; i < list.size(); i++) {
                final List<ContactData> contactDataList = list.get(i).getData();
                if (contactDataList == null) continue;
                for (int j = 0; j < contactDataList.size(); j++) {
                    View subView = inflateData(inflater, contactDataList.get(j), vMoreLine);
                    // Null means the entry has an unhandled type or no text, so nothing is added
                    // for it.
                    if (subView == null) continue;
                    vMoreLine.addView(subView);
                }
            }
        }

        /**
         * Same mapping as ContactMergeAdapter.inflateData but without the disabled flag. Phone
         * lines keep the item layout's icon, and String.valueOf turns a null primary string into
         * "null".
         */
        static public View inflateData(@NonNull LayoutInflater inflater, @NonNull ContactData data, @NonNull ViewGroup parent) {
            final View item = inflater.inflate(R.layout.item_contact_detail, parent, false);
            final TextView vText = item.findViewById(R.id.v_text);
            final ImageView vIcon = item.findViewById(R.id.v_icon);

            if (ContactDataType.Phone.equals(data.getType())) {
                vText.setText(String.valueOf(data.getPrimaryValue().getStringValue()));
            } else if (ContactDataType.Email.equals(data.getType())) {
                vIcon.setImageResource(R.drawable.ic_me_email);
                vText.setText(String.valueOf(data.getPrimaryValue().getStringValue()));
            } else if (ContactDataType.Organization.equals(data.getType())) {
                vIcon.setImageResource(R.drawable.ic_me_label);
                String org = data.getOrganizationSummary();
                if (org == null) return null;
                vText.setText(org);
            } else if (ContactDataType.StructuredPostal.equals(data.getType())) {
                vIcon.setImageResource(R.drawable.ic_me_address);
                String addr = data.getStructuredPostalAddress();
                if (addr == null) return null;
                vText.setText(addr);
            } else {
                return null;
            }
            return item;
        }
    }
}
