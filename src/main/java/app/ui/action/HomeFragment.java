/*
 * Inflates the home start screen, checks that every required child view exists, and keeps them in
 * a HomeBinding. It then attaches click listeners to the three entry cards. onViewCreated reads
 * the binding that onCreateView fills, and the fragment lifecycle runs them in that order.
 */
package app.ui.action;

import app.binding.HomeBinding;
import app.click.ClickDispatcher;
import app.click.ClickHandler;
import androidx.viewbinding.ViewBindings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.quavetia.app.transfer.R;

public class HomeFragment extends Fragment {

    public static final int DEFAULT_CODE = 0x00;

    public HomeBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment framework adds the returned
        // root to its container.
        final View parent = inflater.inflate(R.layout.frag_home_start, null, false);

        // id tracks the last ID looked up, so the exception below names the view that was missing.
        int id = R.id.app_name;
        final AppCompatTextView appName = (AppCompatTextView) ViewBindings.findChildViewById(parent, id);
        if (appName != null) {
            id = R.id.entry_lan_share;
            final CardView entryLanShare = (CardView) ViewBindings.findChildViewById(parent, id);
            if (entryLanShare != null) {
                id = R.id.entry_new;
                final CardView entryNew = (CardView) ViewBindings.findChildViewById(parent, id);
                if (entryNew != null) {
                    id = R.id.entry_old;
                    final CardView entryOld = (CardView) ViewBindings.findChildViewById(parent, id);
                    if (entryOld != null) {
                        // new_phone_word must exist but is not passed to HomeBinding.
                        id = R.id.new_phone_word;
                        final TextView newPhoneWord = (TextView) ViewBindings.findChildViewById(parent, id);
                        if (newPhoneWord != null) {
                            id = R.id.new_phone_word_intro;
                            final TextView newPhoneWordIntro = (TextView) ViewBindings.findChildViewById(parent, id);
                            if (newPhoneWordIntro != null) {
                                id = R.id.old_phone_word;
                                final TextView oldPhoneWord = (TextView) ViewBindings.findChildViewById(parent, id);
                                if (oldPhoneWord != null) {
                                    id = R.id.old_phone_word_intro;
                                    final TextView oldPhoneWordIntro = (TextView) ViewBindings.findChildViewById(parent, id);
                                    if (oldPhoneWordIntro != null) {
                                        // The root must be a ConstraintLayout, otherwise this cast
                                        // throws ClassCastException.
                                        final ConstraintLayout root = (ConstraintLayout) parent;
                                        binding = new HomeBinding(root, appName, entryLanShare, entryNew, entryOld, newPhoneWordIntro, oldPhoneWord, oldPhoneWordIntro);
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the eight lookups returned null.
        final String name = parent.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Each of the three cards gets its own listener built with this fragment and a code; binding
     * is already set because onCreateView ran first.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((CardView) binding.entryOld).setOnClickListener(new ClickHandler(this, 1));
        ((CardView) binding.entryNew).setOnClickListener(new ActionClickListener(this, 0));
        ((CardView) binding.entryLanShare).setOnClickListener(new ClickDispatcher(this, 1));
    }
}
