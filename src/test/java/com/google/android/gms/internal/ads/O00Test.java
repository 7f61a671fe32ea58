/*
 * Checks that o00, wrapped around a zzgwm of three bytes, yields them in order as signed values,
 * then throws NoSuchElementException, and rejects remove.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;

import org.junit.Test;

public class O00Test {
    @Test
    public void walksEveryByteThenEnds() {
        o00 it = new o00(new zzgwm(new byte[] {1, -2, 3}));
        String got = "";
        while (it.hasNext()) got += it.next() + " ";
        assertEquals("1 -2 3 ", got);
        assertThrows(NoSuchElementException.class, it::next);
        assertThrows(UnsupportedOperationException.class, it::remove);
    }
}
