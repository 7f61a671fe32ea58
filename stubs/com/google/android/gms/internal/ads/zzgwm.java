// Stand-in for Google ads' byte string: zzd() is its size, zzb(i) the byte at index i.
package com.google.android.gms.internal.ads;

final class zzgwm {
    private final byte[] bytes;

    zzgwm(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    int zzd() {
        return bytes.length;
    }

    byte zzb(int index) {
        return bytes[index];
    }
}
