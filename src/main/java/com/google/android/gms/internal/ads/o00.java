package com.google.android.gms.internal.ads;

import java.util.NoSuchElementException;

/**
 * Walks bytes from index 0 up to the zzd() value read once at construction.
 */
final class o00 extends p00 {
    final zzgwm c;
    private int a = 0;
    private final int b;

    o00(zzgwm bytes) {
        this.c = bytes;
        this.b = bytes.zzd();
    }

    @Override
    public final boolean hasNext() {
        return this.a < this.b;
    }

    @Override
    public final byte zza() {
        int i = this.a;
        // Reading past the end throws NoSuchElementException, as Iterator requires.
        if (i >= this.b) {
            throw new NoSuchElementException();
        }
        this.a = i + 1;
        return this.c.zzb(i);
    }
}
