package util.rx;

import java.util.concurrent.TimeUnit;

public final class Exceptions {

  static {
    new NoFurtherException();
  }

  /**
   * Message for the exception when the source doesn't produce any items
   * within a specified timeout period.
   */
  public static String timeoutMessage(long timeout, TimeUnit unit) {
    // For example, (5, SECONDS) gives "...for 5 seconds and has been terminated."
    return "The source did not signal an event for " + timeout + " "
        + unit.toString().toLowerCase() + " and has been terminated.";
  }


  /**
   * Throws the Throwable if it is an Error, otherwise returns it as a
   * RuntimeException, wrapping it if needed.
   * @param ex the throwable to test
   */
  public static RuntimeException propagate(Throwable ex) {
    // Errors are always rethrown, and runtime exceptions are returned unchanged. Any other
    // Throwable is wrapped, so callers can write "throw propagate(ex)".
    if (ex instanceof Error) {
      throw (Error) ex;
    }

    if (ex instanceof RuntimeException) {
      return (RuntimeException) ex;
    }

    return new RuntimeException(ex);
  }

  public static final class NoFurtherException extends Throwable {
    public NoFurtherException() {
      super("No further exceptions");
    }

    /**
     * Skips recording a stack, so creating one is cheap and its trace is empty.
     */
    @Override
    public final Throwable fillInStackTrace() {
      return this;
    }
  }

}
