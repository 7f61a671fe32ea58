/*
 * Walks once forward through a zzgwm, returning zzb(i) for each index from 0 up to the size zzd()
 * gave at construction time.
 */
package com.google.android.gms.internal.ads;

import java.util.NoSuchElementException;

final class o00 extends p00 {
    final zzgwm bytes;
    private int position = 0;
    private final int limit;

    o00(zzgwm bytes) {
        this.bytes = bytes;
        this.limit = bytes.zzd();
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.limit;
    }

    @Override
    public final byte zza() {
        int i = this.position;
        // Reading past the end throws instead of returning a byte; position moves forward only
        // after this check passes.
        if (i >= this.limit) {
            throw new NoSuchElementException();
        }
        this.position = i + 1;
        return this.bytes.zzb(i);
    }
}
