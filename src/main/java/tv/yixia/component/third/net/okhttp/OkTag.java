/*
 * Tag object attached to each OkHttp request. The caller's tag and the request type are fixed at
 * build time, while impressionId can be set later. Because equality and hashing use only tag and
 * request type, a new OkTag built from the same two values equals one already on an in-flight
 * request, whatever id that one holds.
 */
package tv.yixia.component.third.net.okhttp;

import android.text.TextUtils;

/**
 * 请求的 tag：调用方的 tag、请求类型（选 client 用）、拦截器写入的请求 id。
 * equals/hashCode 只看 tag 和请求类型，拦截器改写 impressionId 后仍能按 tag 取消。
 */
public class OkTag {

    private final String tag;
    private final int netRequestType;
    /**
     * Volatile so an id set on one thread is visible to readers on others.
     */
    private volatile String impressionId;
    private int retryCount;

    private OkTag(Builder builder) {
        this.tag = builder.tag;
        this.netRequestType = builder.netRequestType;
    }

    public int getNetRequestType() {
        return netRequestType;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    /**
     * 0 表示使用重试拦截器的默认次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OkTag)) {
            return false;
        }
        OkTag other = (OkTag) o;
        return netRequestType == other.netRequestType && TextUtils.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null tag hashes as 0, so a null tag with type 4 gives 4.
        return 31 * (tag == null ? 0 : tag.hashCode()) + netRequestType;
    }

    @Override
    public String toString() {
        return "OkTag{" + tag + ", type=" + netRequestType + ", id=" + impressionId + "}";
    }

    public static class Builder {
        private String tag;
        private int netRequestType;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setNetRequestType(int netRequestType) {
            this.netRequestType = netRequestType;
            return this;
        }

        public OkTag build() {
            return new OkTag(this);
        }
    }
}
