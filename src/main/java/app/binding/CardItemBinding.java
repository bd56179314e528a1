/*
 * Binds three different card layouts into one holder class. Each static binder looks up four
 * required children, casts the root, and calls a constructor that records a kind code: 1 for
 * network info, 2 for clear content and 3 for a file item. The same four child fields hold
 * different views per kind, depending on which constructor the argument types select.
 * getRootLayout reads kind to decide whether the root is cast to RelativeLayout. A missing child
 * makes the binder throw a NullPointerException naming that child's resource.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;

import androidx.viewbinding.ViewBindings;

public final class CardItemBinding {
    @NonNull
    public final ViewGroup root;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final View closeButton;

    @NonNull
    public final View networkIcon;

    @NonNull
    public final View networkCard;

    /**
     * Selected by bindClearContent, the only binder whose root is not a RelativeLayout. name goes
     * to tipText, desc to closeButton, size to networkIcon and type to networkCard.
     */
    public CardItemBinding(@NonNull ViewGroup root,
                           AppCompatTextView name,
                           View desc,
                           TextView size,
                           View type,
                           int kind) {
        this.kind = kind;
        this.root = root;
        this.tipText = name;
        this.closeButton = desc;
        this.networkIcon = size;
        this.networkCard = type;
    }

    /**
     * Set once by a constructor. The five-argument constructor fixes it at 1; the others take the
     * value the caller passes, which is 2 or 3 from the binders.
     */
    public final int kind;

    /**
     * Kind 2 returns its MaterialCardView root as it is. The other kinds cast root to
     * RelativeLayout, and a root of another type throws ClassCastException.
     */
    @NonNull
    public ViewGroup getRootLayout() {
        // Kind 1 from bindNetworkInfo and kind 3 from bindItemFile both reach a RelativeLayout
        // cast. The cast holds for them because those binders cast the view to RelativeLayout
        // before constructing.
        switch (kind) {
            case 2:
                return root;
            case 3:
                return (RelativeLayout) root;
            case 0:
            default:
                return (RelativeLayout) root;
        }
    }

    /**
     * Selected by bindItemFile, because its first child is an image view and cannot fill the
     * AppCompatTextView slot of the ViewGroup constructor. Here the third view argument goes to
     * tipText.
     */
    public CardItemBinding(@NonNull RelativeLayout root,
                           View name,
                           View desc,
                           TextView size,
                           View type,
                           int kind) {
        this.kind = kind;
        this.root = root;
        this.closeButton = name;
        this.networkIcon = desc;
        this.tipText = size;
        this.networkCard = type;
    }

    /**
     * Used by bindNetworkInfo. It sets kind to 1 without taking a kind argument.
     */
    public CardItemBinding(@NonNull RelativeLayout root,
                           CardView name,
                           AppCompatImageView desc,
                           CardView size,
                           AppCompatTextView type) {
        this.kind = 1;
        this.root = root;
        this.closeButton = name;
        this.networkIcon = desc;
        this.networkCard = size;
        this.tipText = type;

    }

    @NonNull
    public static CardItemBinding bindNetworkInfo(@NonNull View view) {
        // id tracks the lookup in progress, so the final exception names the first child not
        // found.
        int id = R.id.close_card_btn;
        CardView close = ViewBindings.findChildViewById(view, R.id.close_card_btn);
        if (close != null) {
            id = R.id.network_info;
            AppCompatImageView networkInfo = ViewBindings.findChildViewById(view, R.id.network_info);
            if (networkInfo != null) {
                id = R.id.network_info_card;
                CardView card = ViewBindings.findChildViewById(view, R.id.network_info_card);
                if (card != null) {
                    id = R.id.opt_tip;
                    AppCompatTextView tip = ViewBindings.findChildViewById(view, R.id.opt_tip);
                    if (tip != null) {
                        // The RelativeLayout cast runs only after all four children are found, so
                        // a missing child is reported before a wrong root type.
                        return new CardItemBinding((RelativeLayout) view, close, networkInfo, card, tip);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * 绑定清理内容卡片视图
     *
     * @param view 目标视图实例
     * @return 基于 MaterialCardView 的封装实例
     */
    @NonNull
    public static CardItemBinding bindClearContent(@NonNull View view) {
        int id = R.id.clear_content_desc;
        AppCompatTextView desc = ViewBindings.findChildViewById(view, R.id.clear_content_desc);
        if (desc != null) {
            id = R.id.clear_content_name;
            AppCompatTextView name = ViewBindings.findChildViewById(view, R.id.clear_content_name);
            if (name != null) {
                id = R.id.clear_content_size;
                AppCompatTextView size = ViewBindings.findChildViewById(view, R.id.clear_content_size);
                if (size != null) {
                    id = R.id.clear_tip_arrow;
                    AppCompatImageView alert = ViewBindings.findChildViewById(view, R.id.clear_tip_arrow);
                    if (alert != null) {
                        // A root that is not a MaterialCardView throws ClassCastException here.
                        // The MaterialCardView type can only match the ViewGroup constructor, so
                        // desc becomes tipText, name closeButton, size networkIcon and the arrow
                        // networkCard.
                        return new CardItemBinding((MaterialCardView) view, desc, name, size, alert, 2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * 绑定文件列表项视图
     *
     * @param view 目标视图实例
     * @return 基于 RelativeLayout 的封装实例
     */
    @NonNull
    public static CardItemBinding bindItemFile(@NonNull View view) {
        int id = R.id.item_file_icon;
        AppCompatImageView icon = ViewBindings.findChildViewById(view, R.id.item_file_icon);
        if (icon != null) {
            id = R.id.item_file_name;
            TextView name = ViewBindings.findChildViewById(view, R.id.item_file_name);
            if (name != null) {
                id = R.id.item_file_path;
                TextView path = ViewBindings.findChildViewById(view, R.id.item_file_path);
                if (path != null) {
                    id = R.id.item_file_size;
                    TextView size = ViewBindings.findChildViewById(view, R.id.item_file_size);
                    if (size != null) {
                        // Matches the RelativeLayout constructor, so icon lands in closeButton,
                        // name in networkIcon, path in tipText and size in networkCard.
                        return new CardItemBinding((RelativeLayout) view, icon, name, path, size, 3);
                    }

                }
            }
        }
        // Thrown with the resource name of the last id tried, which is the first missing child.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
