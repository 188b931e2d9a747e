/*
 * Stand-in for the ad service's start-up: there is no service to start here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
