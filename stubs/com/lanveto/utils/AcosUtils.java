package com.lanveto.utils;

import android.content.Context;

/**
 * Stand-in for the request-encryption library's entry point (com.lanveto.utils, not served by any
 * registry). The stand-in cipher needs no set-up, so init has nothing to do.
 */
public class AcosUtils {

    private static final AcosUtils INSTANCE = new AcosUtils();

    public static AcosUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
