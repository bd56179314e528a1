/*
 * Holds the eleven views of the phone login layout and builds them from an inflated root with
 * bind(). bind looks up ten child IDs in a fixed order, from phone_input to
 * other_login_type_layout. It stops at the first one absent and throws a NullPointerException
 * naming that resource. Only a complete set reaches the constructor, which stores the views as
 * final fields without checking them.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

/**
 * Holds the views of frag_phone_login: phone and image code inputs, the login button, the contract
 * check and the other login types.
 */
public final class FragmentPhoneLoginBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final ImageView clearPhone;

    @NonNull
    public final FrameLayout divider;

    @NonNull
    public final EditText imageCodeEdit;

    @NonNull
    public final ImageView imageCodeView;

    @NonNull
    public final TextView tokenView;

    @NonNull
    public final Button phoneLoginButton;

    @NonNull
    public final CheckBox contractCheck;

    @NonNull
    public final TextView contractTip;

    @NonNull
    public final LinearLayout otherLoginTypeLayout;

    /**
     * Assigns the arguments in order; nothing here finds views or checks for null, so views handed
     * in directly skip the checks that bind performs.
     */
    public FragmentPhoneLoginBinding(@NonNull LinearLayout root, @NonNull EditText phoneInput,
                                     @NonNull ImageView clearPhone, @NonNull FrameLayout divider,
                                     @NonNull EditText imageCodeEdit, @NonNull ImageView imageCodeView,
                                     @NonNull TextView tokenView, @NonNull Button phoneLoginButton,
                                     @NonNull CheckBox contractCheck, @NonNull TextView contractTip,
                                     @NonNull LinearLayout otherLoginTypeLayout) {
        this.root = root;
        this.phoneInput = phoneInput;
        this.clearPhone = clearPhone;
        this.divider = divider;
        this.imageCodeEdit = imageCodeEdit;
        this.imageCodeView = imageCodeView;
        this.tokenView = tokenView;
        this.phoneLoginButton = phoneLoginButton;
        this.contractCheck = contractCheck;
        this.contractTip = contractTip;
        this.otherLoginTypeLayout = otherLoginTypeLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * rootView is cast to LinearLayout at the end, so a root of another type clears all ten
     * lookups and then throws ClassCastException.
     */
    @NonNull
    public static FragmentPhoneLoginBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, on a break, it holds the ID that was not found.
        int id;
        // Each break missingId leaves this block, skipping the return and landing on the throw.
        missingId:
        {
            // phone_input is checked first; a layout without it fails here before any other lookup
            // runs.
            id = R.id.phone_input;
            EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }
            id = R.id.clear_phone;
            ImageView clearPhone = ViewBindings.findChildViewById(rootView, id);
            if (clearPhone == null) {
                break missingId;
            }
            id = R.id.divider;
            FrameLayout divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.image_code_edit;
            EditText imageCodeEdit = ViewBindings.findChildViewById(rootView, id);
            if (imageCodeEdit == null) {
                break missingId;
            }
            id = R.id.image_code_view;
            ImageView imageCodeView = ViewBindings.findChildViewById(rootView, id);
            if (imageCodeView == null) {
                break missingId;
            }
            // Order decides which error is reported: if both token_view and contract_check are
            // missing, the message names only token_view, because the block exits there and
            // contract_check is never looked up.
            id = R.id.token_view;
            TextView tokenView = ViewBindings.findChildViewById(rootView, id);
            if (tokenView == null) {
                break missingId;
            }
            id = R.id.phone_login_button;
            Button phoneLoginButton = ViewBindings.findChildViewById(rootView, id);
            if (phoneLoginButton == null) {
                break missingId;
            }
            id = R.id.contract_check;
            CheckBox contractCheck = ViewBindings.findChildViewById(rootView, id);
            if (contractCheck == null) {
                break missingId;
            }
            id = R.id.contract_tip;
            TextView contractTip = ViewBindings.findChildViewById(rootView, id);
            if (contractTip == null) {
                break missingId;
            }
            id = R.id.other_login_type_layout;
            LinearLayout otherLoginTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (otherLoginTypeLayout == null) {
                break missingId;
            }
            // Reached only when all ten lookups found a view; rootView itself becomes the root
            // field.
            return new FragmentPhoneLoginBinding((LinearLayout) rootView, phoneInput, clearPhone, divider,
                    imageCodeEdit, imageCodeView, tokenView, phoneLoginButton, contractCheck, contractTip,
                    otherLoginTypeLayout);
        }
        // getResourceName renders the ID in package:type/name form, so the message shows which
        // layout entry is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
