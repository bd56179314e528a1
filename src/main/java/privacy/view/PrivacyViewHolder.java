/*
 * Shows one PrivacyItem row with its name, purpose, scene and a collected or not-collected label.
 * The detail button appears only for collected items. Concrete subclasses of the nested factory
 * also act as the PrivacyHost, inflate item_collected_privacy and hand themselves to each holder
 * they create.
 */
package privacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickHandler;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.PrivacyItem;

import ui.decoration.BindableViewHolder;

public final class PrivacyViewHolder extends BindableViewHolder {

    public final TextView nameView;
    public final TextView purposeView;
    public final TextView sceneView;
    public final TextView collectedView;
    public final TextView detailButton;

    public final PrivacyHost host;
    public PrivacyItem item;

    public PrivacyViewHolder(@NonNull View itemView, PrivacyHost host) {
        super(itemView);
        this.host = host;
        nameView = itemView.findViewById(R.id.val_name);
        purposeView = itemView.findViewById(R.id.val_purpose);
        sceneView = itemView.findViewById(R.id.val_scene);
        collectedView = itemView.findViewById(R.id.val_collected);
        detailButton = itemView.findViewById(R.id.btn_look_detail);
        // The handler is given this holder, so it can reach the item bound at click time.
        detailButton.setOnClickListener(new ClickHandler(this, 19));
    }

    @Override
    public final void bind(Object o) {
        // A non-PrivacyItem argument throws on this cast. A null argument returns early and leaves
        // the previous item and its texts on screen.
        PrivacyItem newItem = (PrivacyItem) o;
        if (newItem == null) {
            return;
        }
        // hasUsage alone decides both the status label and whether the detail button is shown.
        boolean isCollected = newItem.hasUsage();
        item = newItem;
        nameView.setText(this.item.getName());
        purposeView.setText(this.item.getPurpose());
        sceneView.setText(this.item.getScene());
        collectedView.setText(isCollected ? "已收集" : "未收集");
        // details are only available for collected items
        detailButton.setVisibility(isCollected ? View.VISIBLE : View.GONE);
    }

    /**
     * viewType is ignored, so every row uses the same layout. The factory passes itself as the
     * holder's host.
     */
    public static abstract class PrivacyHolderFactory implements BindableViewHolder.Factory<PrivacyItem>, PrivacyHost {
        @Override
        public final BindableViewHolder create(@NonNull RecyclerView parent, int viewType) {
            return new PrivacyViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collected_privacy, parent, false), this);
        }
    }

    public interface PrivacyHost {

    }
}
