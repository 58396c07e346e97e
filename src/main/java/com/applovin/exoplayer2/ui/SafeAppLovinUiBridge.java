/*
 * Logs one debug line carrying this method's own signature, then builds and returns an l$1 from
 * the given owner, context and attributes.
 */
package com.applovin.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.safedk.android.utils.Logger;

/**
 * Utility class that facilitates interaction between bytecode instrumented ApplovinNetwork library and network classes.
 */
public class SafeAppLovinUiBridge {

    public static l$1 com_applovin_exoplayer2_ui_l$1_defaultWebViewClient2(final l owner, final Context context, final AttributeSet attrs) {
        Logger.d("AppLovinNetwork|SafeDK: Partial-Network> Lcom/applovin/exoplayer2/ui/SafeAppLovinUiBridge;->com_applovin_exoplayer2_ui_l$1_defaultWebViewClient2(Lcom/applovin/exoplayer2/ui/l;Landroid/content/Context;Landroid/util/AttributeSet;)Lcom/applovin/exoplayer2/ui/l$1;");
        // Arguments pass through in the order received, and a fresh object is built on every call.
        return new l$1(owner, context, attrs);
    }
}
