/*
 * Holds one immutable progress segment: an owner state, a start and a length, with a two-value
 * open/close state enum.
 */
package app.transfer.presenter;

public final class ProgressSegment {
  public final SegmentState owner;
  public final long         start;
  public final long         length;

  public ProgressSegment(SegmentState owner, long start, long length) {
    this.owner = owner;
    this.start = start;
    this.length = length;
  }

  public enum SegmentState {
    open,
    close
  }
}
