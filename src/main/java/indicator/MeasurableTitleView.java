package indicator;

import title.PagerTitleView;

/**
 * A title that reports the bounds of its content (its text), for an indicator sized to the text.
 */
public interface MeasurableTitleView extends PagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
