/*
 * Presents an EnumMap with at least two entries as an ImmutableMap, passing every lookup, size and
 * iteration call straight to that map. asImmutable uses the smaller ImmutableMap.of forms for zero
 * or one entry and this class otherwise. The EnumMap is stored without copying, so it must not
 * change after it is handed over. Serialization writes a proxy holding the EnumMap, and
 * readResolve builds a b1 from it again.
 */
package com.google.common.collect;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import javax.annotation.CheckForNull;

@GwtCompatible(serializable = true, emulated = true)
final class b1<K extends Enum<K>, V> extends ImmutableMap.IteratorBasedImmutableMap<K, V> {
  /**
   * The map is transient; serialization goes through the EnumSerializedForm proxy from writeReplace.
   */
  private final transient EnumMap<K, V> delegate;
  
  static <K extends Enum<K>, V> ImmutableMap<K, V> asImmutable(EnumMap<K, V> map) {
    int size = map.size();
    if (size != 0) {
      // For example, a map with one entry becomes ImmutableMap.of(key, value), and only maps with
      // two or more entries are wrapped here.
      if (size != 1)
        return new b1<K, V>(map);
      Map.Entry<K, V> onlyEntry = Iterables.getOnlyElement(map.entrySet());
      return ImmutableMap.of(onlyEntry.getKey(), onlyEntry.getValue());
    }
    return ImmutableMap.of();
  }
  
  @Override
  UnmodifiableIterator<Map.Entry<K, V>> entryIterator() {
    return Maps.unmodifiableEntryIterator(this.delegate.entrySet().iterator());
  }
  
  @Override
  public boolean containsKey(@CheckForNull Object key) {
    return this.delegate.containsKey(key);
  }
  
  @Override
  public boolean equals(@CheckForNull Object other) {
    if (other == this)
      return true; 
    // Unwrapping another b1 lets the two EnumMaps compare directly; any other object goes to
    // EnumMap.equals as it is.
    if (other instanceof b1)
      other = ((b1<?, ?>)other).delegate; 
    return this.delegate.equals(other);
  }
  
  @Override
  @CheckForNull
  public V get(@CheckForNull Object key) {
    return this.delegate.get(key);
  }
  
  @Override
  boolean isPartialView() {
    // The wrapped map holds exactly this map's entries, so nothing extra is kept that
    // serialization would need to trim.
    return false;
  }
  
  @Override
  UnmodifiableIterator<K> keyIterator() {
    return Iterators.unmodifiableIterator(this.delegate.keySet().iterator());
  }
  
  @Override
  public int size() {
    return this.delegate.size();
  }
  
  @Override
  Object writeReplace() {
    return new EnumSerializedForm<K, V>(this.delegate);
  }
  
  private b1(EnumMap<K, V> map) {
    this.delegate = map;
    // Rejects an empty map; asImmutable never passes one, but readResolve runs this check again on
    // deserialized data.
    Preconditions.checkArgument(!map.isEmpty());
  }
  
  private static class EnumSerializedForm<K extends Enum<K>, V> implements Serializable {
    private static final long serialVersionUID = 0L;
    
    final EnumMap<K, V> delegate;
    
    EnumSerializedForm(EnumMap<K, V> map) {
      this.delegate = map;
    }
    
    /**
     * Going back through the constructor means a deserialized empty map fails the same check as a
     * new one.
     */
    Object readResolve() {
      return new b1<>(this.delegate);
    }
  }
}
