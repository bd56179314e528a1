package app.transfer.font;

import androidx.fragment.app.x_2;

public final class FontFragment extends x_2 {

    /**
     * Lazy holder idiom: the instance is created only when Holder is first accessed.
     */
    public static final class Holder {
        public static final FontFragment INSTANCE = new FontFragment();
    }
}
