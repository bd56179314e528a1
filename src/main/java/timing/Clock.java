package timing;

public final class Clock {

    private Clock() {
    }

    /**
     * The current time in milliseconds moved by offset milliseconds.
     */
    public static long at(long offset) {
        return System.currentTimeMillis() + offset;
    }
}
