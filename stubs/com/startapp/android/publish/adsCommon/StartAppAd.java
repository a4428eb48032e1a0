/*
 * Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here. The interstitial is a
 * plain dialog marked as an ad that the user closes. The rewarded ad is a dialog that reports
 * adDisplayed when it shows; its open button reports adClicked then adHidden, its close button
 * adHidden alone.
 */
package com.startapp.android.publish.adsCommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public static final String AD_TITLE = "Ad";

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void showAd(Context context) {
        new AlertDialog.Builder(context).setTitle(AD_TITLE).setMessage("Interstitial ad")
                .setPositiveButton("Close", null).show();
    }

    public boolean showAd(final AdDisplayListener listener) {
        new AlertDialog.Builder(context).setTitle(AD_TITLE).setMessage("Rewarded ad")
                .setCancelable(false)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.adClicked(StartAppAd.this);
                        listener.adHidden(StartAppAd.this);
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.adHidden(StartAppAd.this);
                    }
                }).show();
        listener.adDisplayed(this);
        return true;
    }
}
