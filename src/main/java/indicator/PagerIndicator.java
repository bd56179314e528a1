package indicator;

/**
 * The indicator layer drawn under the tab titles.
 */
public interface PagerIndicator {
}
