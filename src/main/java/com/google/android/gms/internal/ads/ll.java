/*
 * Declares one method, zza, that turns a zzbvb into a ListenableFuture.
 */
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.ListenableFuture;

interface ll {
    ListenableFuture zza(zzbvb input);
}
