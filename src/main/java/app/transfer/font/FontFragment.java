/*
 * One shared FragmentFactory, created when Holder is first touched.
 */
package app.transfer.font;

import androidx.fragment.app.FragmentFactory;

public final class FontFragment extends FragmentFactory {

    public static final class Holder {
        public static final FontFragment INSTANCE = new FontFragment();
    }
}
