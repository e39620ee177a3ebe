package com.lanveto.utils;

/**
 * Stand-in for the request-encryption library's switch (com.lanveto.utils, not served by any
 * registry). Off unless a caller enables it, so bodies travel as plain JSON by default.
 */
public class AcosConfig {

    private static final AcosConfig INSTANCE = new AcosConfig();

    private volatile boolean enabled;

    public static AcosConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
