// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final int width;
    private final int height;
    private final String url;

    public TTImage(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public boolean isValid() {
        return url != null && !url.isEmpty() && width > 0 && height > 0;
    }

    public String getImageUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
