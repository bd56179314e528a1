package model;

/**
 * Bounds of one tab title in the strip, and of its content.
 */
public final class ItemPosition {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;
}
