package util.rx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stateless singleton usable as both a Callable and a Callback. Every call returns a new mutable
 * ArrayList, so callers never share a list.
 */
public enum EmptyListSupplier
    implements Callable<List<Object>>, io.reactivex.functions.Function<Object, List<Object>> {
  INSTANCE;

  /**
   * Returns the instance as a Callable that creates a new empty list on each call.
   */
  @SuppressWarnings("unchecked")
  public static <T> Callable<List<T>> asCallable() {
    // The cast ignores the element type; the list starts empty, so it can be typed for any T.
    return (Callable<List<T>>) (Callable<?>) EmptyListSupplier.INSTANCE;
  }

  /**
   * Returns the instance as a Callback that creates a new empty list for any input.
   */
  @SuppressWarnings("unchecked")
  public static <T, O> io.reactivex.functions.Function<O, List<T>> asFunction() {
    return (io.reactivex.functions.Function<O, List<T>>) (io.reactivex.functions.Function<?, ?>) EmptyListSupplier.INSTANCE;
  }

  @Override
  public List<Object> apply(Object o) {
    // The input is ignored.
    return new ArrayList<Object>();
  }

  @Override
  public List<Object> call() {
    return new ArrayList<Object>();
  }
}
