// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): no key check, no native
// engine; initialize() only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
