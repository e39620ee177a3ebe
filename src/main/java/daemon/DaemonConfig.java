/*
 * Carries the settings of the log upload daemon. They are built once through Builder and read by
 * DaemonManager through its package-private final fields, and the Uploader and Callback pair is
 * the hook through which records leave the device.
 */
package daemon;

import android.content.Context;

import java.util.List;

/**
 * 日志上传配置：失败重试次数、每批条数、落盘总大小上限、保留天数、上传者
 */
public class DaemonConfig {

    /**
     * 把一批记录送到服务端，结果经 callback 告知（可在任意线程）
     */
    public interface Uploader {
        /**
         * DaemonManager starts no other upload until callback runs, and it reposts the result to
         * its own thread.
         */
        void upload(List<String> records, Callback callback);
    }

    public interface Callback {
        void onResult(boolean success);
    }

    final Context context;
    final boolean enable;
    final boolean debug;
    /**
     * Number of extra attempts after a failed upload; 0 means a single attempt.
     */
    final int retryCount;
    final int batchSize;
    final long maxFileSize;
    final int keepDays;
    final Uploader uploader;

    private DaemonConfig(Builder builder) {
        context = builder.context;
        enable = builder.enable;
        debug = builder.debug;
        retryCount = builder.retryCount;
        batchSize = builder.batchSize;
        maxFileSize = builder.maxFileSize;
        keepDays = builder.keepDays;
        uploader = builder.uploader;
    }

    public static class Builder {
        private final Context context;
        private boolean enable;
        private boolean debug;
        private int retryCount;
        /**
         * Defaults to 1, so when batchSize is not set every recorded line is flushed at once.
         */
        private int batchSize = 1;
        private long maxFileSize;
        private int keepDays;
        private Uploader uploader;

        public Builder(Context context) {
            // Keeps the application context instead of the one passed in, so an Activity handed in
            // here is not held by the config.
            this.context = context.getApplicationContext();
        }

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder batchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public Builder maxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder keepDays(int keepDays) {
            this.keepDays = keepDays;
            return this;
        }

        public Builder uploader(Uploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public DaemonConfig build() {
            return new DaemonConfig(this);
        }
    }
}
