/*
 * Plain holder for the fifteen views of the LAN PC browser screen: the auth form, the loading and
 * failure layouts, the path bar, the file list, the zoomable image preview and the download and
 * upload buttons. Unlike the other binding classes here, it keeps no root view and has no getRoot
 * or bind method. The code that inflates the layout must therefore find every view itself and hand
 * them to the constructor in parameter order.
 */
package binding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.EagerRecyclerView;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Holds the views of frag_lan_pc_browser: the auth form, the loading and fail states, the path bar,
 * the file list, the image preview and the bottom action bar.
 */
public final class FragmentLanPcBrowserBinding {
    @NonNull
    public final LanAuthWidget authWidget;

    @NonNull
    public final RelativeLayout bottomActionBar;

    @NonNull
    public final MaterialCardView btnDownloadAll;

    @NonNull
    public final MaterialCardView btnDownloadCancel;

    @NonNull
    public final MaterialCardView btnDownloadConfirm;

    @NonNull
    public final ConstraintLayout btnDownloadLayout;

    /**
     * A plain CardView, whereas the three download buttons and the preview close button are
     * MaterialCardViews.
     */
    @NonNull
    public final CardView btnUpload;

    @NonNull
    public final RecyclerView fileList;

    /**
     * An ImageViewTouch from the imagezoom library, which lets the preview image be pinch-zoomed
     * and panned.
     */
    @NonNull
    public final ImageViewTouch imgPreviewImg;

    @NonNull
    public final RelativeLayout imgPreviewLayout;

    @NonNull
    public final RelativeLayout loadFailLayout;

    @NonNull
    public final AppCompatImageView loadingIcon;

    @NonNull
    public final RelativeLayout loadingLayout;

    /**
     * Typed as the app's EagerRecyclerView, not the stock RecyclerView used for fileList.
     */
    @NonNull
    public final EagerRecyclerView pathStackContainer;

    @NonNull
    public final MaterialCardView previewActionClose;

    /**
     * Assigns the arguments in order with no null checks; many parameters share a type, so
     * swapping two of the same type still compiles and quietly binds the wrong view.
     */
    public FragmentLanPcBrowserBinding(@NonNull LanAuthWidget authWidget,
                                       @NonNull RelativeLayout bottomActionBar,
                                       @NonNull MaterialCardView btnDownloadAll,
                                       @NonNull MaterialCardView btnDownloadCancel,
                                       @NonNull MaterialCardView btnDownloadConfirm,
                                       @NonNull ConstraintLayout btnDownloadLayout,
                                       @NonNull CardView btnUpload, @NonNull RecyclerView fileList,
                                       @NonNull ImageViewTouch imgPreviewImg,
                                       @NonNull RelativeLayout imgPreviewLayout,
                                       @NonNull RelativeLayout loadFailLayout,
                                       @NonNull AppCompatImageView loadingIcon,
                                       @NonNull RelativeLayout loadingLayout,
                                       @NonNull EagerRecyclerView pathStackContainer,
                                       @NonNull MaterialCardView previewActionClose) {
        this.authWidget = authWidget;
        this.bottomActionBar = bottomActionBar;
        this.btnDownloadAll = btnDownloadAll;
        this.btnDownloadCancel = btnDownloadCancel;
        this.btnDownloadConfirm = btnDownloadConfirm;
        this.btnDownloadLayout = btnDownloadLayout;
        this.btnUpload = btnUpload;
        this.fileList = fileList;
        this.imgPreviewImg = imgPreviewImg;
        this.imgPreviewLayout = imgPreviewLayout;
        this.loadFailLayout = loadFailLayout;
        this.loadingIcon = loadingIcon;
        this.loadingLayout = loadingLayout;
        this.pathStackContainer = pathStackContainer;
        this.previewActionClose = previewActionClose;
    }
}
