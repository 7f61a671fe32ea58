// Stand-in for Google ads' zzbvb: the input that ll.zza takes.
package com.google.android.gms.internal.ads;

final class zzbvb {
}
