/*
 * Set of non-null objects using linear probing in a power-of-two array. Each hash is scrambled by
 * a multiply and an xor of its high half, then masked to a slot. add ignores equal keys and
 * doubles the array once size reaches three quarters of capacity. shiftBack closes the gap left by
 * a removed slot.
 */
package util.rx;

/**
 * An open addressing hash set.
 */
public final class ObjectHashSet<T> {
  /**
   * The buffer of keys.
   */
  public T[] keys;

  /**
   * The mask for computing slots.
   */
  public int mask;

  /**
   * The current number of keys in the buffer.
   */
  public int size;

  @SuppressWarnings("unchecked")
  public ObjectHashSet() {
    // 32 - numberOfLeadingZeros(15) = 4, so capacity is 16, mask 15 and threshold 12.
    int capacity = 1 << 32 - Integer.numberOfLeadingZeros(15);
    this.mask = capacity - 1;
    this.threshold = (int) ((float) capacity * 0.75F);
    this.keys = (T[]) new Object[capacity];
  }

  /**
   * Threshold for resizing.
   */
  public int threshold;

  /**
   * @param key which may contain duplicate
   */
  public void add(Object key) {
    T[] keys = this.keys;
    int mask = this.mask;
    // 混合高位，使低位分布更均匀
    int hash = key.hashCode() * -1640531527;
    // key must be non-null, since hashCode is called on it.
    int slot = (hash ^ hash >>> 16) & mask;
    Object existing = keys[slot];
    if (existing != null) {
      if (existing.equals(key)) {
        return;
      }

      while (true) {
        // Probing wraps through the mask: slot 15 moves on to 0.
        slot = slot + 1 & mask;
        existing = keys[slot];
        if (existing == null) {
          break;
        }

        if (existing.equals(key)) {
          return;
        }
      }
    }

    keys[slot] = (T) key;
    int newSize = ++size;
    // With capacity 16, the twelfth distinct key triggers doubling to 32, with threshold 24.
    if (newSize >= threshold) {
      T[] oldKeys = this.keys;
      int oldCapacity = oldKeys.length;
      int newCapacity = oldCapacity << 1;
      int newMask = newCapacity - 1;
      Object[] newKeys = new Object[newCapacity];

      // Scans the old array downward, skipping empty slots, until exactly size keys are moved.
      // Only the local newSize is counted down.
      while (newSize-- != 0) {
        Object k;
        do {
          oldCapacity--;
          k = oldKeys[oldCapacity];
        }
        while (k == null);

        int keyHash = k.hashCode() * -1640531527;
        int h = (keyHash ^ keyHash >>> 16) & newMask;
        // No equality check is needed here, because the keys are already distinct.
        if (newKeys[h] != null) {
          do {
            h = h + 1 & newMask;
          }
          while (newKeys[h] != null);
        }

        newKeys[h] = oldKeys[oldCapacity];
      }

      this.mask = newMask;
      this.threshold = (int) ((float) newCapacity * 0.75F);
      this.keys = (T[]) newKeys;
    }

  }

  /**
   * data[pos] is the slot being vacated. Later entries in the same probe run are pulled back so
   * that lookups never stop early at a gap.
   */
  public void shiftBack(int pos, int mask, Object[] data) {
    --size;

    int last;
    int slot;
    Object current;
    while (true) {
      last = pos;
      pos = pos + 1 & mask;

      while (true) {
        current = data[pos];
        if (current == null) {
          // The run has ended, so the last gap is cleared.
          data[last] = null;
          return;
        }

        // slot 是元素的理想位置，pos 是元素的实际位置，last 是空出的位置
        int hash = current.hashCode() * -1640531527;
        slot = (hash ^ hash >>> 16) & mask;
        // An entry stays only if its home slot lies cyclically in (last, pos]. For last=3 and
        // pos=5, slot 4 stays, while slot 2 or 7 moves. When pos has wrapped, with last=14 and
        // pos=1, slot 0 stays and slot 3 moves.
        if (last <= pos) {
          if (last >= slot || slot > pos) {
            break;
          }
        }
        else if (last >= slot && slot > pos) {
          break;
        }

        pos = pos + 1 & mask;
      }

      // The moved entry fills the gap, and its old position becomes the next gap.
      data[last] = current;
    }
  }
}
