package settings;

/**
 * A rule the picker applies to every loaded item; check() gives the reason an item is refused, or
 * null when it passes.
 */
public interface MediaFilter {

    String check();
}
