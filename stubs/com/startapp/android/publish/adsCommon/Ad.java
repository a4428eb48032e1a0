/*
 * Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: the ad handed to a
 * display listener.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
