/*
 * A RecyclerView adapter that lists merged contacts. Each row shows an initial or a photo, a name,
 * a check mark and one detail line per phone, email, organization or postal entry in the contact's
 * dataNew list. setContacts replaces the whole backing list and redraws every row. When the
 * adapter is selectable, tapping a row flips the selected flag in that row's SelectData, updates
 * the check mark in place and notifies the SelectChangeListener; otherwise rows get no click
 * handler. Selection lives in the SelectData objects, so it follows the data when rows are
 * recycled.
 */
package com.quavetia.app.transfer.ui.contact;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.auth.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import app.transfer.types.ContactDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContactMergeAdapter extends RecyclerView.Adapter<ContactMergeAdapter.SelectorHolder> {
    /**
     * addAll copies references, so selection toggles change the caller's SelectData objects as
     * well.
     */
    public final List<SelectData<Contact.MergeContact>> contacts = new ArrayList<>();
    /**
     * Fixed at construction; onCreateViewHolder uses it to decide whether holders get a click
     * handler.
     */
    public final boolean selectable;
    public SelectChangeListener selectChangeListener;

    public ContactMergeAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnSelectChangeLsn(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setContacts(List<SelectData<Contact.MergeContact>> list) {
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
            // The ClickResult is dropped here and onChange takes no argument, so the listener must
            // read selection back from the SelectData objects.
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
        final public boolean isSelected;

        private ClickResult(int position, boolean isSelected) {
            this.position = position;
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
         * Null until the first bindData call; the click handler ignores taps before then.
         */
        public SelectData<Contact.MergeContact> itemData = null;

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
                    // toggleSelected's return value is taken as the new state and drives both the
                    // ClickResult and the check mark.
                    final boolean select = itemData.toggleSelected();
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                    // pending.
                    clickLsn.accept(new ClickResult(getAdapterPosition(), select));
                    // GONE collapses the check mark's space, so the row layout can shift when the
                    // selection changes.
                    vCheckFlag.setVisibility(select ? View.VISIBLE : View.GONE);
                });
            }
        }

        public void bindData(SelectData<Contact.MergeContact> itemData) {
            this.itemData = itemData;
            vCheckFlag.setVisibility(itemData.isSelected() ? View.VISIBLE : View.GONE);
            String name = itemData.data.name;
            // A null or empty name becomes a single space, so substring(0, 1) has a character to
            // take and the initial is blank.
            if (TextUtils.isEmpty(name)) name = " ";
            vIconText.setText(name.substring(0, 1).toUpperCase());
            vName.setText(name);
            final boolean hasPic = (itemData.data.photoUri != null);
            vIconText.setVisibility(hasPic ? View.GONE : View.VISIBLE);
            vIconImage.setVisibility(hasPic ? View.VISIBLE : View.GONE);
            if (hasPic) vIconImage.setImageURI(Uri.parse(itemData.data.photoUri));

            // The hue is picked at random on each bind, with saturation and value at 0.5, so a
            // contact's avatar color changes whenever its row is rebound.
            vIconLayout.setCardBackgroundColor(Color.HSVToColor(new float[]{new Random().nextFloat() * 360.f, 0.5f, 0.5f}));
            // Rows here never disable their detail text.
            fillContactData(itemData.data.dataNew, false);
        }


        public final void fillContactData(List<ContactData> list, boolean disabled) {
            // Cleared first because holders are recycled; otherwise lines from the previously
            // bound contact would remain.
            vMoreLine.removeAllViews();
            if (list == null) return;
            final LayoutInflater inflater = LayoutInflater.from(vMoreLine.getContext());
            for (int i = 0; i < list.size(); i++) {
                View subView = inflateData(inflater, list.get(i), vMoreLine, disabled);
                if (subView == null) continue;
                vMoreLine.addView(subView);
            }
        }

        /**
         * Returns null for any other type, and for organization or postal entries that have no
         * text; fillContactData skips nulls. Phone lines keep the icon from the item layout.
         */
        static public View inflateData(@NonNull LayoutInflater inflater, @NonNull ContactData data, @NonNull ViewGroup parent
                , boolean disabled) {
            final View item = inflater.inflate(R.layout.item_contact_detail, parent, false);
            final TextView vText = item.findViewById(R.id.v_text);
            // disabled only affects the text view, not the icon.
            vText.setEnabled(!disabled);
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
