package base;

import java.util.List;

/**
 * A page part that shows a loaded list, or its empty state when nothing was loaded.
 */
public abstract class ListDataView {
    public static final int initFlag = 0;

    public abstract void showEmpty();

    public abstract void showList(List list);
}
