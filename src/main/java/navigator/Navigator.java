package navigator;

/**
 * The tab strip shown inside a MagicIndicator; it follows the pager it is linked to.
 */
public interface Navigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int index, float offset);

    void onPageSelected(int index);

    void onPageScrollStateChanged(int state);
}
