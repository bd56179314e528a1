package counter;

/**
 * Process-wide counter for notification ids of transfer tasks.
 */
public final class IdCounter {
    public int count;

    public static final class Holder {
        public static final IdCounter INSTANCE = new IdCounter();
    }
}
