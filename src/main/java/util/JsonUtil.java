package util;

public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Seconds as {value, unit}: under a minute in seconds, under an hour in minutes and otherwise
     * in hours, each rounded up; 125 gives {"3", "分钟"}.
     */
    public static String[] formatTime(long seconds) {
        long s = Math.max(0L, seconds);
        if (s < 60) {
            return new String[]{String.valueOf(s), "秒"};
        }
        if (s < 3600) {
            return new String[]{String.valueOf((s + 59) / 60), "分钟"};
        }
        return new String[]{String.valueOf((s + 3599) / 3600), "小时"};
    }
}
