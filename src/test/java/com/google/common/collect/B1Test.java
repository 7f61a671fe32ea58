/*
 * Checks b1.asImmutable on EnumMaps. An empty map gives the same instance as ImmutableMap.of().
 * One entry gives a map that is not a b1, and two or more entries give a b1. The test also checks
 * equality against copies, against the source map and against a map with an extra key, and that a
 * b1 comes back from Java serialization as a b1 with equal contents.
 */
package com.google.common.collect;

import static org.junit.Assert.*;

import java.io.*;
import java.util.EnumMap;

import org.junit.Test;

public class B1Test {
    enum E { A, B, C }

    @Test
    public void factoryEqualityAndSerialization() throws Exception {
        EnumMap<E, String> map = new EnumMap<>(E.class);
        assertSame(ImmutableMap.of(), b1.asImmutable(map));
        map.put(E.A, "a");
        ImmutableMap<E, String> one = b1.asImmutable(map);
        assertFalse(one instanceof b1);
        assertEquals(ImmutableMap.of(E.A, "a"), one);
        map.put(E.C, "c");
        ImmutableMap<E, String> two = b1.asImmutable(map);
        assertTrue(two instanceof b1);
        assertEquals(ImmutableMap.of(E.A, "a", E.C, "c"), two);
        // It must equal both a b1 built from a copy and the mutable EnumMap itself.
        assertTrue(two.equals(b1.asImmutable(new EnumMap<>(map))) && two.equals(map));
        EnumMap<E, String> other = new EnumMap<>(map);
        other.put(E.B, "b");
        assertNotEquals(two, b1.asImmutable(other));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(out)) {
            o.writeObject(two);
        }
        Object copy = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        assertTrue(copy instanceof b1);
        assertEquals(two, copy);
    }
}
