/*
 * Binds one row of the merge-contact list: the selection check, the name and its initial or a
 * photo, a random-colored avatar card, and one detail line per phone, email, company or address.
 * Each click is handed to ClickDispatcher with action 0 and this holder's callback, and the
 * dispatcher toggles the selection in `selected`.
 */
package app.contactimport;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
import app.transfer.types.ContactDataType;
import ui.decoration.BindableViewHolder;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;

import java.util.List;
import java.util.Random;

public final class MergeContactViewHolder extends BindableViewHolder {

    public final PreviewBinding binding;

    /**
     * Set on every bind; ClickDispatcher reads it, and null means the row was never bound.
     */
    public SelectData<Contact.MergeContact> selected;

    @Override
    public void bind(Object data) {
        // 8 is View.GONE. The same variable is later reused for the photo view's visibility.
        int visible = 8;
        SelectData<Contact.MergeContact> selectionData = this.selected = (SelectData<Contact.MergeContact>) data;
        ImageView pickImage = (AppCompatImageView) this.binding.root;
        int visibility;
        // The check image is visible only for selected items and is removed from layout otherwise.
        if (selectionData.isSelected()) {
            visibility = View.VISIBLE;
        } else {
            visibility = visible;
        }
        pickImage.setVisibility(visibility);

        String name = selectionData.data.name;
        // A null or empty name becomes one space, so substring(0, 1) never fails; "alice" shows
        // the initial "A".
        if (TextUtils.isEmpty(name)) {
            name = " ";
        }

        ((TextView) this.binding.mediaPager).setText(name.substring(0, 1).toUpperCase());
        this.binding.statusSize.setText(name);
        
        // With a photo the initial is hidden and the image is shown; without one it is the other
        // way round.
        boolean loadPhoto = false;
        if (selectionData.data.photoUri != null) {
            loadPhoto = true;
        }
        
        ((TextView) this.binding.mediaPager).setVisibility(loadPhoto ? visible : View.VISIBLE);
        
        if (loadPhoto) {
            visible = View.VISIBLE;
        }
        
        ((ImageView) this.binding.sysAlbumEntry).setVisibility(visible);
        
        if (loadPhoto) {
            ((ImageView) this.binding.sysAlbumEntry).setImageURI(Uri.parse(selectionData.data.photoUri));
        }

        ((CardView) this.binding.timeDuration).setCardBackgroundColor(Color.HSVToColor(new float[]{new Random().nextFloat() * 360.0f, 0.5f, 0.5f}));
        
        List<ContactData> dataList = selectionData.data.dataNew;
        ((LinearLayout) this.binding.bottomBar).removeAllViews();
        
        if (dataList != null) {
            Context context = ((LinearLayout) this.binding.bottomBar).getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < dataList.size(); i++) {
                View view = null;
                ContactData contactData = dataList.get(i);
                // Inflated with attachToRoot false; a row is added only if one of the branches
                // below fills it.
                View viewInflated = inflater.inflate(
                        R.layout.item_contact_data_phone,
                        (LinearLayout) this.binding.bottomBar,
                        false
                );
                TextView textView = (TextView) viewInflated.findViewById(R.id.contact_data_body);
                textView.setEnabled(true);
                ImageView imageView = (ImageView) viewInflated.findViewById(R.id.contact_data_icon);
                // Phone rows keep the layout's default icon; the other types swap in their own.
                if (ContactDataType.Phone.equals(contactData.getType())) {
                    textView.setText(String.valueOf(contactData.getPrimaryValue().getStringValue()));
                    view = viewInflated;
                } else if (ContactDataType.Email.equals(contactData.getType())) {
                    imageView.setImageResource(R.drawable.ic_email);
                    textView.setText(String.valueOf(contactData.getPrimaryValue().getStringValue()));
                    view = viewInflated;
                } else if (ContactDataType.Organization.equals(contactData.getType())) {
                    imageView.setImageResource(R.drawable.ic_company);
                    String summary = contactData.getOrganizationSummary();
                    // Organization and address rows are skipped when there is no text, and types
                    // not listed here add nothing.
                    if (summary != null) {
                        textView.setText(summary);
                        view = viewInflated;
                    }
                } else if (ContactDataType.StructuredPostal.equals(contactData.getType())) {
                    imageView.setImageResource(R.drawable.ic_address_pin);
                    String address = contactData.getStructuredPostalAddress();
                    if (address != null) {
                        textView.setText(address);
                        view = viewInflated;
                    }
                }
                if (view != null) {
                    ((LinearLayout) this.binding.bottomBar).addView(view);
                }
            }
        }
    }

    /**
     * Each holder it creates receives this factory as its click callback, so the concrete subclass
     * must be what ClickDispatcher expects for action 0.
     */
    public abstract static class MergeContactCreator
            implements BindableViewHolder.Factory<SelectData<Contact.MergeContact>>, ContactSelectCallback {
        @Override
        public BindableViewHolder create(RecyclerView parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_select_list, parent, false);
            return new MergeContactViewHolder(view, this);
        }
    }

    public MergeContactViewHolder(View itemView, ContactSelectCallback callback) {
        super(itemView);
        this.binding = PreviewBinding.bindContact(itemView);
        itemView.setOnClickListener(new ClickDispatcher(0, this, callback));
    }

    /**
     * A marker type for the callback; ClickDispatcher casts it to a concrete class to reach the
     * host.
     */
    public interface ContactSelectCallback {
    }
}
