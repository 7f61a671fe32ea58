// Stand-in for Google ads' byte iterator base: next() boxes the subclass's zza(); remove is not supported.
package com.google.android.gms.internal.ads;

import java.util.Iterator;

abstract class p00 implements Iterator<Byte> {
    abstract byte zza();

    @Override
    public Byte next() {
        return zza();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
