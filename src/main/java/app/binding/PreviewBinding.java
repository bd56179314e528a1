/*
 * Binds two layouts into one holder of six generic view fields: a media preview screen with a
 * bottom status bar, and a contact item. Each binder looks up its children in order and throws a
 * NullPointerException naming the first missing one. It then passes the found views to a
 * constructor chosen by overload resolution on their declared types. Both binders resolve to the
 * first constructor, whose fields take the arguments strictly by position.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.CheckView;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import androidx.viewbinding.ViewBindings;

public final class PreviewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final View bottomBar;

    @NonNull
    public final View mediaPager;

    @NonNull
    public final View sysAlbumEntry;

    @NonNull
    public final View timeDuration;

    @NonNull
    public final TextView statusSize;

    /**
     * Both binders resolve here: RelativeLayout and LinearLayout fit the ViewGroup slot, and every
     * other argument fits View or TextView.
     */
    public PreviewBinding(@NonNull View root,
                          @NonNull ViewGroup action,
                          View mediaPager,
                          View sysAlbumEntry,
                          View timeDuration,
                          TextView statusSize) {
        this.root = root;
        this.bottomBar = action;
        this.mediaPager = mediaPager;
        this.sysAlbumEntry = sysAlbumEntry;
        this.timeDuration = timeDuration;
        this.statusSize = statusSize;
    }

    /**
     * Assigns each argument to a field other than its position suggests: status_bar becomes root,
     * action becomes mediaPager and preview becomes sysAlbumEntry.
     */
    public PreviewBinding(TextView cardLayout,
                          MaterialCardView action,
                          TextView media_pager,
                          TextView camera,
                          AppCompatTextView preview,
                          RelativeLayout status_bar) {
        this.bottomBar = cardLayout;
        this.mediaPager = action;
        this.timeDuration = media_pager;
        this.statusSize = camera;
        this.sysAlbumEntry = preview;
        this.root = status_bar;
    }

    /**
     * Also reorders its arguments: media_pager becomes root, camera becomes mediaPager and the
     * CheckView becomes bottomBar.
     */
    public PreviewBinding(CheckView cardLayout,
                          TextView action,
                          RelativeLayout media_pager,
                          PreviewViewPager camera,
                          AppCompatTextView preview,
                          AppCompatTextView status_bar) {
        this.bottomBar = cardLayout;
        this.statusSize = action;
        this.root = media_pager;
        this.mediaPager = camera;
        this.sysAlbumEntry = preview;
        this.timeDuration = status_bar;
    }

    /**
     * 绑定媒体预览界面视图
     *
     * @param view 目标视图实例
     * @return 基于 RelativeLayout 的封装实例
     */
    @NonNull
    public static PreviewBinding bindStatus(@NonNull View view) {
        // id tracks the lookup in progress, so the final exception names the first child not
        // found.
        int id = R.id.bottom_status_bar;
        RelativeLayout bottomBar = ViewBindings.findChildViewById(view, R.id.bottom_status_bar);
        if (bottomBar != null) {
            // The cast runs right after the bottom bar is found, so a root of another type throws
            // ClassCastException before the remaining four lookups.
            RelativeLayout root = (RelativeLayout) view;
            id = R.id.media_pager;
            PreviewViewPager pager = ViewBindings.findChildViewById(view, R.id.media_pager);
            if (pager != null) {
                id = R.id.status_size;
                AppCompatTextView status_size = ViewBindings.findChildViewById(view, R.id.status_size);
                if (status_size != null) {
                    id = R.id.sys_album_entry;
                    AppCompatTextView sys_album_entry = ViewBindings.findChildViewById(view, R.id.sys_album_entry);
                    if (sys_album_entry != null) {
                        id = R.id.time_duration;
                        AppCompatTextView time = ViewBindings.findChildViewById(view, R.id.time_duration);
                        if (time != null) {
                            // The bottom bar is passed first, so it becomes root, and the screen's
                            // RelativeLayout second, so it becomes bottomBar. status_size,
                            // sys_album_entry and time then fill sysAlbumEntry, timeDuration and
                            // statusSize in that order.
                            return new PreviewBinding(bottomBar, root, pager, status_size, sys_album_entry, time);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static PreviewBinding bindContact(@NonNull View rootView) {
        int id = R.id.check_view;
        AppCompatImageView checkView = ViewBindings.findChildViewById(rootView, R.id.check_view);
        if (checkView != null) {
            id = R.id.contact_detail_layout;
            LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, R.id.contact_detail_layout);
            if (detailLayout != null) {
                id = R.id.contact_icon;
                TextView contactIcon = ViewBindings.findChildViewById(rootView, R.id.contact_icon);
                if (contactIcon != null) {
                    id = R.id.contact_icon_img;
                    ImageView contactIconImg = ViewBindings.findChildViewById(rootView, R.id.contact_icon_img);
                    if (contactIconImg != null) {
                        id = R.id.contact_icon_layout;
                        CardView contactIconLayout = ViewBindings.findChildViewById(rootView, R.id.contact_icon_layout);
                        if (contactIconLayout != null) {
                            id = R.id.contact_name;
                            TextView contactName = ViewBindings.findChildViewById(rootView, R.id.contact_name);
                            if (contactName != null) {
                                // The root cast runs after all six lookups and only checks the
                                // type; the binding keeps no reference to this local.
                                RelativeLayout root = (RelativeLayout) rootView;
                                // checkView becomes root, detailLayout bottomBar, contactIcon
                                // mediaPager, contactIconImg sysAlbumEntry, contactIconLayout
                                // timeDuration and contactName statusSize.
                                return new PreviewBinding(checkView, detailLayout, contactIcon, contactIconImg, contactIconLayout, contactName);
                            }
                        }
                    }
                }
            }
        }
        // Thrown with the resource name of the first child that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
