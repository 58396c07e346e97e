/*
 * Wraps construction of a zzcfb in a static method that first writes one debug log line containing
 * its own signature. It then passes all fourteen arguments unchanged, in the same order, to the
 * zzcfb constructor and returns the new instance.
 */
package com.google.android.gms.internal.ads;

import com.safedk.android.utils.Logger;

public class SafeAdMobAdsBridge {
	public static zzcfb com_google_android_gms_internal_ads_zzcfb_defaultWebViewClient1(zzcfw cfw, zzcfx cfx, String text, boolean firstFlag, boolean secondFlag, zzapw apw, zzbbt bbt, zzbzg bzg, zzbbj bbj, com.google.android.gms.ads.internal.zzl adsZzl, com.google.android.gms.ads.internal.zza adsZza, zzawe awe, zzeyc eyc, zzeyf eyf) {
        // The logged text is this method's JVM type descriptor, where each Z stands for one
        // boolean parameter. It matches the real signature only while the parameter list stays the
        // same.
        Logger.d("AdMobNetwork|SafeDK: Partial-Network> Lcom/google/android/gms/internal/ads/SafeAdMobAdsBridge;->com_google_android_gms_internal_ads_zzcfb_defaultWebViewClient1(Lcom/google/android/gms/internal/ads/zzcfw;Lcom/google/android/gms/internal/ads/zzcfx;Ljava/lang/String;ZZLcom/google/android/gms/internal/ads/zzapw;Lcom/google/android/gms/internal/ads/zzbbt;Lcom/google/android/gms/internal/ads/zzbzg;Lcom/google/android/gms/internal/ads/zzbbj;Lcom/google/android/gms/ads/internal/zzl;Lcom/google/android/gms/ads/internal/zza;Lcom/google/android/gms/internal/ads/zzawe;Lcom/google/android/gms/internal/ads/zzeyc;Lcom/google/android/gms/internal/ads/zzeyf;)Lcom/google/android/gms/internal/ads/zzcfb;");
        return new zzcfb(cfw, cfx, text, firstFlag, secondFlag, apw, bbt, bzg, bbj, adsZzl, adsZza, awe, eyc, eyf);
	}
}
