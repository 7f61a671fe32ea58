/*
 * Counts a long total that many threads can add to at once, spreading updates over Striped64 cells
 * and adding them up on read. add first tries a compare-and-set on base while no cells exist, then
 * tries the cell picked by the thread's probe, and otherwise falls back to retryUpdate. Every
 * numeric view and toString derive from sum(). Serialization stores only the total.
 */
package com.google.common.cache;

import com.google.common.annotations.GwtCompatible;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@GwtCompatible(emulated = true)
final class d_2 extends Striped64 implements Serializable, LongAddable {
  private static final long serialVersionUID = 7249069246863182397L;

  public d_2() {}
  
  @Override
  public void increment() {
    add(1L);
  }
  
  /**
   * Only the total is read back, so the restored counter starts with everything in base, no cells
   * and busy cleared.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    this.busy = 0;
    this.cells = null;
    this.base = stream.readLong();
  }
  
  private void writeObject(ObjectOutputStream stream) throws IOException {
    stream.defaultWriteObject();
    stream.writeLong(sum());
  }
  
  @Override
  public void add(long value) {
    Striped64.Cell[] slots = this.cells;
    // Without slots, try to update the base value directly
    if (slots == null) {
      long base = this.base;
      if (casBase(base, base + value))
        return; 
    } 
    int[] probe = Striped64.threadHashCode.get();
    // Stays true unless a cell's compare-and-set below loses a race, and retryUpdate receives that
    // result.
    boolean succeeded = true;
    // Otherwise try the slot picked by this thread's probe
    if (probe != null && slots != null) {
      int length = slots.length;
      if (length >= 1) {
        // The index is (length - 1) & probe; for example, length 4 and probe 13 give 3 & 13 = 1.
        Striped64.Cell slot = slots[length - 1 & probe[0]];
        if (slot != null) {
          long current = slot.value;
          succeeded = slot.cas(current, current + value);
          if (succeeded)
            return; 
        } 
      } 
    } 
    // Reached when the base CAS failed, the probe or cells are missing, the chosen slot is null,
    // or its CAS failed.
    retryUpdate(value, probe, succeeded);
  }
  
  @Override
  public double doubleValue() {
    return sum();
  }
  
  @Override
  public float floatValue() {
    return sum();
  }
  
  @Override
  final long fn(long current, long value) {
    return current + value;
  }
  
  @Override
  public int intValue() {
    long total = sum();
    // The cast keeps only the low 32 bits; a total of 2^32 + 5 returns 5.
    return (int)total;
  }
  
  @Override
  public long longValue() {
    return sum();
  }
  
  @Override
  public long sum() {
    long total = this.base;
    Striped64.Cell[] slots = this.cells;
    if (slots != null) {
      for (Striped64.Cell slot : slots) {
        if (slot != null)
          total += slot.value; 
      } 
    } 
    return total;
  }
  
  @Override
  public String toString() {
    return Long.toString(sum());
  }
}
