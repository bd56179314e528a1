package navadapter;

import android.content.Context;
import android.database.DataSetObservable;

import indicator.PagerIndicator;

import title.PagerTitleView;

/**
 * Supplies a tab strip with its titles and indicator; notifyChanged rebuilds the strip.
 */
public abstract class NavigatorAdapter {

    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    public final void notifyChanged() {
        observable.notifyChanged();
    }
}
