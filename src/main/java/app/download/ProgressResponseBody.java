package app.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带有下载进度监听功能的 ResponseBody 子类
 * <p>
 * 通过包装原始的 ResponseBody 和自定义的 Source 来实现对下载进度的监听。
 * 在读取数据时调用回调方法，报告已下载的字节数。
 */
class ProgressResponseBody extends ResponseBody {
    private final ResponseBody upstreamBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    /**
     * 构造函数
     *
     * @param upstreamBody 原始的响应体
     * @param progressListener 进度监听器
     */
    ProgressResponseBody(ResponseBody upstreamBody, ProgressListener progressListener) {
        this.upstreamBody = upstreamBody;
        this.progressListener = progressListener;
    }

    /**
     * 获取内容类型
     *
     * @return 内容类型
     */
    @Override
    public MediaType contentType() {
        return upstreamBody.contentType();
    }

    /**
     * 获取内容长度
     *
     * @return 内容长度(-1 表示未知长度)
     */
    @Override
    public long contentLength() {
        // Passed through unchanged, so -1 still means the length is unknown.
        return upstreamBody.contentLength();
    }

    /**
     * 获取包装后的 BufferedSource
     *
     * @return 带有进度监听功能的 BufferedSource
     */
    @Override
    public BufferedSource source() {
        // The source is wrapped once and then reused, so repeated calls keep one running byte
        // count instead of restarting it.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(upstreamBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 包装原始 Source 以支持进度监听
     *
     * @param source 原始的 Source
     * @return 包装后的 Source
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // At end of stream super.read returns -1; that is kept out of the total but
                // reported as done = true. The listener is called on every read, so it must not be
                // null.
                long bytesRead = super.read(sink, byteCount);

                // 如果读取到数据，更新总字节数
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // 触发进度回调
                progressListener.onProgress(totalBytesRead, upstreamBody.contentLength(), bytesRead == -1);

                // The raw count, -1 included, goes back to the caller unchanged.
                return bytesRead;
            }
        };
    }

    /**
     * 进度监听器接口
     */
    interface ProgressListener {
        /**
         * 进度回调方法
         *
         * @param bytesRead 当前已读取的总字节数
         * @param contentLength 内容总长度(-1 表示未知)
         * @param done 是否读取完毕
         */
        void onProgress(long bytesRead, long contentLength, boolean done);
    }
}
