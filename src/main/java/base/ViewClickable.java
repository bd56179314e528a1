package base;

/**
 * A page that may consume Back before its activity does.
 */
public interface ViewClickable {
    boolean handleBack();
}
