/*
 * Binds one SelectData<Contact> row. It shows the selection marker, a first-letter avatar with a
 * background colour computed from the name, the name itself, and one detail line for each phone,
 * email, organization or postal entry across all raw contacts. A tap goes through
 * TaskClickListener to the ContactSelectListener. ContactSelectCreator inflates the row and passes
 * itself as that listener, so a subclass's onSelect receives taps from the rows it creates.
 */
package app.contactimport;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.PreviewBinding;
import color.ColorUtils;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import ui.decoration.BindableViewHolder;
import l7.TaskClickListener;
import app.transfer.types.ContactDataType;

import java.util.List;

public final class ContactSelectHolder extends BindableViewHolder {

    public final PreviewBinding views;

    /**
     * Replaced on every bind because RecyclerView reuses this holder for different items.
     */
    public SelectData<Contact> selected;

    public ContactSelectHolder(View itemView, ContactSelectListener listener) {
        super(itemView);
        views = PreviewBinding.bindContact(itemView);
        // The holder and listener are captured once at creation, so the listener must work with
        // whatever item the holder is bound to later.
        itemView.setOnClickListener(new TaskClickListener(3, this, listener));
    }

    @Override
    public final void bind(Object data) {
        this.selected = (SelectData<Contact>) data;
        ((AppCompatImageView) views.root).setVisibility(selected.isSelected() ? View.VISIBLE : View.INVISIBLE);

        var text = selected.data.getDisplayName();
        // A null or empty name becomes a single space, so substring(0, 1) below always has a
        // character to take.
        if (TextUtils.isEmpty(text)) text = " ";

        // 头像
        ((TextView) views.mediaPager).setText(text.substring(0, 1).toUpperCase());
        views.statusSize.setText(text);
        ((CardView) views.timeDuration).setCardBackgroundColor(ColorUtils.colorOf(text));

        // 显示联系人详情
        List<ContactRaw> rawContacts = selected.data.getRawContacts();
        LinearLayout bottom = (LinearLayout) views.bottomBar;
        // Needed because holders are reused; without it, detail lines from a previously bound
        // contact would pile up.
        bottom.removeAllViews();
        if (rawContacts != null) {
            LayoutInflater inflater = LayoutInflater.from(bottom.getContext());
            for (int i = 0; i < rawContacts.size(); i++) {
                List<ContactData> dataList = rawContacts.get(i).getData();
                // A raw contact with no data list adds no lines.
                if (dataList == null) continue;
                for (int j = 0; j < dataList.size(); j++) {
                    ContactData detail = dataList.get(j);
                    View view = inflater.inflate(R.layout.item_contact_data_phone, bottom, false);
                    TextView dataView = view.findViewById(R.id.contact_data_body);
                    ImageView icon = view.findViewById(R.id.contact_data_icon);
                    String content;

                    // Phone entries keep the layout's default icon, since no image is set in this
                    // branch.
                    if (ContactDataType.Phone.equals(detail.getType())) {
                        content = String.valueOf(detail.getPrimaryValue().getStringValue());
                        dataView.setText(content);
                    } else if (ContactDataType.Email.equals(detail.getType())) {
                        icon.setImageResource(R.drawable.ic_email);
                        content = String.valueOf(detail.getPrimaryValue().getStringValue());
                        dataView.setText(content);
                    } else if (ContactDataType.Organization.equals(detail.getType())) {
                        icon.setImageResource(R.drawable.ic_company);
                        content = detail.getOrganizationSummary();
                        if (content != null) {
                            dataView.setText(content);
                        } else {
                            // An organization with no summary is dropped instead of showing an
                            // empty line.
                            view = null;
                        }
                    } else if (ContactDataType.StructuredPostal.equals(detail.getType())) {
                        icon.setImageResource(R.drawable.ic_address_pin);
                        content = detail.getStructuredPostalAddress();
                        if (content != null) {
                            dataView.setText(content);
                        } else {
                            view = null;
                        }
                    } else {
                        // Data types other than the four handled here produce no line.
                        view = null;
                    }

                    if (view != null) {
                        bottom.addView(view);
                    }
                }
            }
        }
    }


    public interface ContactSelectListener {
        void onSelect(int position, SelectData<Contact> data);
    }


    /**
     * Both the holder factory and the tap listener; subclasses supply only onSelect.
     */
    public static abstract class ContactSelectCreator implements BindableViewHolder.Factory<SelectData<Contact>>, ContactSelectListener {

        @Override
        public final BindableViewHolder create(RecyclerView parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_select_list, parent, false);
            return new ContactSelectHolder(view, this);
        }
    }
}
