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
   * The map is transient; serialization goes through the b_2 proxy from writeReplace.
   */
  private final transient EnumMap<K, V> a;
  
  /**
   * Zero and one entries map to the general ImmutableMap forms, so a b1 always holds two or more.
   */
  static <K extends Enum<K>, V> ImmutableMap<K, V> b(EnumMap<K, V> map) {
    int size = map.size();
    if (size != 0) {
      if (size != 1)
        return new b1<K, V>(map);
      Map.Entry<K, V> onlyEntry = Iterables.getOnlyElement(map.entrySet());
      return ImmutableMap.of(onlyEntry.getKey(), onlyEntry.getValue());
    }
    return ImmutableMap.of();
  }
  
  @Override
  UnmodifiableIterator<Map.Entry<K, V>> entryIterator() {
    // Iterators are wrapped so that remove cannot reach the backing EnumMap.
    return Maps.unmodifiableEntryIterator(this.a.entrySet().iterator());
  }
  
  @Override
  public boolean containsKey(@CheckForNull Object key) {
    return this.a.containsKey(key);
  }
  
  @Override
  public boolean equals(@CheckForNull Object other) {
    if (other == this)
      return true; 
    // Another b1 is unwrapped so the two EnumMaps are compared directly.
    if (other instanceof b1)
      other = ((b1<?, ?>)other).a; 
    return this.a.equals(other);
  }
  
  @Override
  @CheckForNull
  public V get(@CheckForNull Object key) {
    return this.a.get(key);
  }
  
  @Override
  boolean isPartialView() {
    return false;
  }
  
  @Override
  UnmodifiableIterator<K> keyIterator() {
    return Iterators.unmodifiableIterator(this.a.keySet().iterator());
  }
  
  @Override
  public int size() {
    return this.a.size();
  }
  
  @Override
  Object writeReplace() {
    return new b1.b_2<K, V>(this.a);
  }
  
  /**
   * The map is stored without copying, so callers must not modify it afterwards.
   */
  private b1(EnumMap<K, V> map) {
    this.a = map;
    Preconditions.checkArgument(map.isEmpty() ^ true);
  }
  
  private static class b_2<K extends Enum<K>, V> implements Serializable {
    private static final long serialVersionUID = 0L;
    
    final EnumMap<K, V> a;
    
    b_2(EnumMap<K, V> map) {
      this.a = map;
    }
    
    /**
     * Deserialization goes back through the constructor, so the non-empty check applies there as
     * well.
     */
    Object readResolve() {
      return new b1<>(this.a);
    }
  }
}
