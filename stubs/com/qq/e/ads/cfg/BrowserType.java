// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
package com.qq.e.ads.cfg;

/**
 * Only Inner is defined here; the SDK's enum also has Default and Sys.
 */
public enum BrowserType {
    Inner
}
