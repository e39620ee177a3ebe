package app.download.apk2;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;

import com.download.v1.DownloadManager;
import com.download.v1.bean.DownloadObject;
import com.download.v1.thread.DownloadExecutors;
import com.download.v1.utils.DownloadUrlUpdateHelper;
import com.download.v1.utils.FileTypeUtils;
import com.download.v1.utils.NetworkUtils;
import com.download.v1.utils.StorageUtils;
import com.download.v1.utils.UserAgentUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import storage.ProgressUtils;
import persistence.DownloadListener;
import callback.DownloadCallback;
import core.DownloadTask;
import speed.SpeedCalculator;
import speed.SpeedCounter;
import speed.SpeedProvider;
import task.PollingTask;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class HlsDownloadTask extends DownloadTask<DownloadObject> {

    private static final String TAG = "SingleHttpDownloadTask";
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final int PROGRESS_INTERVAL_MS = 2 * 1000;

    /**
     * Only handed on as the callback of the SegmentDownloader that start creates.
     */
    private DownloadListener listener;

    /*绑定的Context*/
    private Context context;
    //当前应用的下载任务
    private SegmentDownloader task;


    public HlsDownloadTask(Context context, DownloadObject download, DownloadListener listener) {
        // The starting status is taken from the download object itself.
        this(context, download, download.getStatusCode(), listener);
    }

    public HlsDownloadTask(Context context, DownloadObject download, int statusCode, DownloadListener listener) {

        super(download, statusCode);
        // Zeroing the stored speed keeps a reused DownloadObject from showing an old rate before
        // the first sample of this run.
        download.speed = 0;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean start() {
        // A second start while a worker exists returns false instead of submitting a second worker
        // against the same segment files.
        if (task != null) {
            return false;
        }

        task = new SegmentDownloader(context, getObject(), this, listener);
        Future future = DownloadExecutors.DOWNLOAD_EXECUTOR.submit(task);
        // The future is kept so that cancel can interrupt the worker thread through it.
        task.setFuture(future);

        return true;
    }


    @Override
    protected boolean stop(boolean keepFile) {
        // Cancels and drops the worker. It returns false only when cancel throws, and the
        // reference is then kept. Segment files and .tmp files stay on disk.
        boolean result = true;

        if (task != null) {
            try {
                task.cancel();
                task = null;
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }


    @Override
    protected boolean pause() {
        // Works like stop but always reports success; finished segments and partial .tmp files
        // stay on disk, so a later start skips or resumes them.
        if (task != null) {
            task.cancel();
            task = null;
        }
        return true;
    }


    @Override
    protected boolean reset() {
        // Forgets the worker without cancelling it, so a later start builds a fresh
        // SegmentDownloader.
        task = null;
        return true;
    }

    @Override
    protected boolean retryWithUrl(String downloadUrl, boolean needRecord) {
        // The new url goes into title, where getPath reads the download address.
        getObject().title = downloadUrl;
        // Clearing the worker lets a later start create one that reads the new address through
        // getPath.
        task = null;
        return true;
    }

    @Override
    public long getTotalSize() {
        // Reports the downloaded byte count stored on the object.
        return getObject().getDownloadedBytes();
    }

    /**
     * The download address is kept in the title field: prepare reads it here and retryWithUrl
     * writes it.
     */
    protected static String getPath(DownloadObject object) {
        return object.title;
    }

    /**
     * prepare obtains the segment list, isComplete downloads every missing segment, and onComplete
     * turns the finished flag into notifyFinish or notifyError. The same object receives url
     * update callbacks and exposes its speed counter to SpeedProvider users.
     */
    protected static class SegmentDownloader extends PollingTask<DownloadObject> implements DownloadUrlUpdateHelper.UrlUpdateListener,
            DownloadCallback<DownloadObject>, SpeedProvider {

        /**
         * Tag set on the OkHttp index request and used as a prefix in this class's log lines.
         */
        private static final String REQUEST_M3U8_TAG = "requestM3U8Tag";
        private static final String M3U8_SUFFIX = ".m3u8";
        private static final String COMPANY_TS_NAME = "company.ts";
        //是否正在等待Url更新
        private volatile boolean waitingForUpdate = false;
        /**
         * A one-shot latch. Each release counts it down and then sets it to null, so a latch is
         * released at most once, and waitForUrlUpdate creates a new latch for each update.
         */
        private CountDownLatch updateLatch = new CountDownLatch(1);
        private Context context;
        private DownloadObject downloadObject;
        private DownloadUrlUpdateHelper.UrlUpdateTask urlUpdater;
        private Future future;
        private DownloadTask<DownloadObject> taskListener;
        private DownloadListener callback;
        /**
         * Set by prepare and downloadSegment, and passed to notifyError by onRejected and
         * onComplete.
         */
        private String errorCode;
        /**
         * Read buffer of BUFFER_SIZE bytes shared by all segment reads. It is allocated in prepare
         * and dropped in onComplete and onCancelled.
         */
        private byte[] buffer;
        private LinkedList<String> segmentUrls;
        private String localName;
        private String url;
        private SpeedCounter speedMeter = new SpeedCalculator();
        /**
         * Written by isComplete at the end of each pass and by handlePartialFinish; onComplete
         * reads it to choose the callback.
         */
        private boolean finished = false;

        protected SegmentDownloader(Context context, DownloadObject object, DownloadTask<DownloadObject> downloadTask, DownloadListener listener) {
            // Passes 4 to PollingTask, the same value SingleHttpDownloadTask gives its ordinary
            // downloads as their attempt count.
            super(4);
            this.context = context;
            downloadObject = object;
            taskListener = downloadTask;
            callback = listener;
            waitingForUpdate = false;
            updateLatch = new CountDownLatch(1);
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        @Override
        public void cancel() {
            // Cancellation runs in three steps. It updates the PollingTask state, then interrupts
            // the worker thread through the future, then releases any url-update wait, so a
            // blocked worker wakes and sees it is no longer running.
            super.cancel();
            if (future != null) {
                future.cancel(true);
            }
            //恢复为false
            waitingForUpdate = false;
            //计数器减1
            if (updateLatch != null) {
                updateLatch.countDown();
                updateLatch = null;
            }
            //取消Url更新
            if (urlUpdater != null) {
                urlUpdater.cancel();
            }
        }

        /**
         * Reads the local M3U8 file line by line and collects every line that starts with "http".
         * All other lines are ignored.
         *
         * @param m3u8Path local M3U8 index file.
         * @return the segment urls of the M3U8 file, empty if none was found.
         */
        private static LinkedList<String> readSegmentList(String m3u8Path) {
            LinkedList<String> result = new LinkedList<String>();
            BufferedReader in = null;
            try {
                // A read error ends the scan and returns whatever lines were already gathered.
                in = new BufferedReader(new FileReader(m3u8Path));
                String line;
                while ((line = in.readLine()) != null) {
                    // Only absolute http or https lines are kept. Tags such as "#EXTINF:10," and
                    // relative segment names are dropped, so an index that lists only relative
                    // urls yields an empty list.
                    if (line.startsWith("http")) {
                        result.add(line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
            }
            return result;
        }


        /**
         * Appends the stream to saveFile, writing only whole 16 KiB buffers until the stream ends,
         * then the remaining partial buffer, then syncing the descriptor to disk. Returns false on
         * any exception. Because the file is opened in append mode, callers delete an old copy
         * first.
         */
        private static boolean saveStream(InputStream is, File saveFile) {
            boolean result = true;
            FileOutputStream out = null;
            BufferedInputStream input = null;
            try {
                input = new BufferedInputStream(is);
                out = new FileOutputStream(saveFile, true);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len = 0;
                while (true) {
                    // Each read asks only for the free part of the buffer, so len plus readLen
                    // never passes BUFFER_SIZE. For example, with 10000 bytes held at most 6384
                    // more are read, and a read of exactly 6384 fills the buffer and triggers the
                    // write.
                    int readLen = input.read(buffer, len, BUFFER_SIZE - len);
                    if (readLen == -1) {
                        if (len > 0) {
                            out.write(buffer, 0, len);
                        }
                        closeQuietly(input);
                        closeQuietly(is);
                        out.getFD().sync();
                        closeQuietly(out);
                        out.flush();
                        break;
                    } else if (readLen + len < BUFFER_SIZE) {
                        len += readLen;
                    } else {
                        out.write(buffer, 0, BUFFER_SIZE);
                        len = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                closeQuietly(out);
                closeQuietly(input);
            }
            return result;
        }

        /**
         * A null argument is ignored. If close throws, a close method declared on the object's own
         * class is invoked by reflection. getDeclaredMethod does not find an inherited close, and
         * errors from both attempts are swallowed.
         */
        public static void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    // close() failed, try it again by reflection
                    try {
                        Method closeMethod = closeable.getClass().getDeclaredMethod("close");
                        closeMethod.setAccessible(true);
                        closeMethod.invoke(closeable);
                    } catch (Throwable e1) {
                        //ignore
                    }
                }
            }
        }

        /**
         * Fetches url into saveFilePath and returns a status string: "noError" on success, "-1003"
         * for a null response, "-1004" for a null stream, "-1006" for a null body or a status
         * other than 200, 206 or 416, and "unKnownError" when saving fails or the call throws
         * IOException. parseM3u8 only compares the result with "noError".
         */
        private static String requestM3U8(final String url, final String saveFilePath) {
            String result = "noError";
            File saveFile = null;
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            // A Range starting at byte 0 requests the whole index, and FORCE_NETWORK makes OkHttp
            // skip its cache so a fresh copy is fetched.
            builder.header("Range", String.format(Locale.ENGLISH, "bytes=%d-", 0));
            builder.header("Connection", "Keep-Alive");
            builder.header("User-Agent", UserAgentUtils.getUserAgent());
            builder.tag(REQUEST_M3U8_TAG);
            builder.cacheControl(CacheControl.FORCE_NETWORK);

            Request okhRequest = builder.get().build();

            Call httpCall = DownloadManager.getInstance().getHttpClient().newCall(okhRequest);

            try {
                final Response response = httpCall.execute();
                if (response == null) {
                    DebugLog.e(TAG, REQUEST_M3U8_TAG + " http return null response!");
                    return "-1003";
                }
                final ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    DebugLog.w(TAG, REQUEST_M3U8_TAG + " responseBody=null");
                    result = "-1006";
                } else {
                    final InputStream is = responseBody.byteStream();

                    if (is == null) {
                        DebugLog.w(TAG, REQUEST_M3U8_TAG + ", " + "服务器响应没有内容，InputStream == null");
                        return "-1004";
                    }

                    final int statusCode = response.code();
                    final String contentType = response.header("Content-Type");
                    String location = "";
                    String etag = "";

                    if (response.priorResponse() != null) {
                        location = response.priorResponse().header("Location");
                    }

                    etag = response.header("Etag");

                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                        String contentDisposition = response.header("Content-Disposition");
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + "current download url=:" + url);
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return status code=:" + statusCode);
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return Content-Type=:" + contentType);
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return Content-Disposition=:" + contentDisposition);
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return location=:" + location);
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + ",server return Etag=:" + etag);
                        DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                    }

                    final boolean is200Response = statusCode == 200;
                    final boolean is206Response = statusCode == 206;

                    final long contentLength = responseBody.contentLength();

                    // A 416 reply is handled like 200 and 206, and whatever body the server sent
                    // is saved as the index.
                    if (is200Response || is206Response || statusCode == 416) {
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + "，ContentLength = " + contentLength);
                        saveFile = new File(saveFilePath);

                        // saveStream appends, so an existing index is deleted first; otherwise the
                        // new one would be added after the old.
                        if (saveFile.isFile() && saveFile.exists()) {
                            DebugLog.d(TAG, REQUEST_M3U8_TAG + "，delete = " + saveFile.delete());
                        }

                        boolean saveResult = saveStream(is, saveFile);
                        DebugLog.d(TAG, REQUEST_M3U8_TAG + "，saveResult = " + saveResult);

                        result = saveResult ? "noError" : "unKnownError";
                    } else {
                        //"服务器返回的状态码不是200或206， response code = 状态码
                        DebugLog.w(TAG, REQUEST_M3U8_TAG + "，Range error");
                        closeQuietly(responseBody);
                        result = "-1006";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = "unKnownError";
            }
            return result;
        }

        private void replaceInFile(String filePath, String oldString, String newString) {
            String oldContent = FileUtils.readFile(filePath, "utf-8").toString();
            String newContent = oldContent.replace(oldString, newString);
            FileUtils.writeFile(filePath, newContent);
        }


        /**
         * Returns true only when segmentUrls ends up non-empty. An index left by an earlier run is
         * reused first, so a resumed download does not fetch it again; otherwise the index is
         * fetched and then copied once to company.ts. errorCode is set here only for a full
         * directory ("-1008") or an empty address ("-1002").
         */
        public boolean prepare(DownloadObject object) {
            boolean result = false;
            // The worker thread keeps background priority for the whole download, since every
            // later step runs on it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            if (!StorageUtils.isSpaceFull(object.directory, BUFFER_SIZE)) {
                url = getPath(object);
                if (isRunning()) {
                    if (StringUtils.isEmpty(url)) {
                        errorCode = "-1002";
                    } else {
                        //分段处理
                        buffer = new byte[BUFFER_SIZE];
                        String m3u8FileName = object.getFilePath() + M3U8_SUFFIX;
                        File m3u8File = new File(m3u8FileName);
                        if (m3u8File.exists()) {
                            segmentUrls = readSegmentList(m3u8FileName);
                        }
                        //本地不存在M3U8文件，从网络读取
                        if (segmentUrls == null || segmentUrls.isEmpty()) {
                            // The index path is created before requestM3U8 deletes and rewrites
                            // it.
                            FileUtils.makeSureFileExist(m3u8File);
                            segmentUrls = parseM3u8(url, m3u8FileName);
                            if (segmentUrls != null && !segmentUrls.isEmpty()) {
                                DebugLog.d(TAG, REQUEST_M3U8_TAG, "get m3u8 file from online");
                                File companyFile = new File(m3u8File.getParent(), COMPANY_TS_NAME);
                                // An existing company.ts is kept because its lines may already
                                // point at segments downloaded earlier.
                                if (!companyFile.exists()) {
                                    FileUtils.copyFile(m3u8File.getPath(), companyFile.getPath());
                                }
                                result = true;
                            }
                        } else {
                            DebugLog.d(TAG, REQUEST_M3U8_TAG, "get m3u8 file from local");
                            result = true;
                        }
                    }
                }
            } else {
                DebugLog.d(TAG, "sdcard is full...");
                errorCode = "-1008";
            }

            return result;
        }

        private static LinkedList<String> parseM3u8(String url, String filePath) {
            DebugLog.d(TAG, REQUEST_M3U8_TAG, "url = " + url + "; filePath = " + filePath);
            String request = requestM3U8(url, filePath);
            if (TextUtils.equals(request, "noError")) {
                //获取M3U8文件
                LinkedList<String> list = readSegmentList(filePath);
                if (list != null && !list.isEmpty()) {
                    if (DebugLog.isDebug()) {
                        for (String str : list) {
                            DebugLog.d(TAG, REQUEST_M3U8_TAG, "url = " + str);
                        }
                    }
                    String subUrl = list.get(0);
                    if (subUrl.endsWith(M3U8_SUFFIX)) {
                        return parseM3u8(subUrl, filePath);
                    } else {
                        return list;
                    }
                }
            }
            return null;
        }

        @Override
        public void onRejected(DownloadObject object) {
            // Reports a failed prepare with false as notifyError's second argument, where
            // onComplete passes true.
            taskListener.notifyError(errorCode, false);
        }

        @Override
        public boolean isComplete(DownloadObject downloadObject) {

            // Walks the segment urls in order. A segment whose final file already exists counts as
            // done, so a rerun resumes where the last one stopped. A failed segment makes the
            // result false, but the loop still tries the remaining ones. Cancellation ends the
            // loop with false.
            boolean result = true;
            for (String str : segmentUrls) {
                if (!isRunning()) {
                    result = false;
                    break;
                }
                int index = str.lastIndexOf("/");
                String fileName = str.substring(index);
                String fileSaveName = downloadObject.getDirectory() + "/" + fileName;
                DebugLog.d(TAG, REQUEST_M3U8_TAG, "str " + str + "; fileSaveName = " + fileSaveName);
                File fileSave = new File(fileSaveName);
                if (!fileSave.exists()) {
                    // Downloading into a ".tmp" sibling keeps a partly fetched segment from
                    // appearing under its final name, so the exists check above only skips
                    // finished segments.
                    File fileSaveTemp = new File(fileSaveName + ".tmp");
                    boolean isDownloadSucc = downloadSegment(str, fileSaveTemp, downloadObject);
                    DebugLog.d(TAG, REQUEST_M3U8_TAG, "result " + isDownloadSucc);
                    if (isDownloadSucc) {
                        boolean renameResult = fileSaveTemp.renameTo(fileSave);
                        DebugLog.d(TAG, REQUEST_M3U8_TAG, "reNameResult " + renameResult);
                        String companyFilePath = downloadObject.getDirectory() + "/" + COMPANY_TS_NAME;
                        String url = "file://" + fileSave.getAbsolutePath();
                        // company.ts is rewritten only after the rename, so its lines point at
                        // local files only for segments that finished.
                        replaceInFile(companyFilePath, str, url);
                    }
                    result = isDownloadSucc ? result : false;
                } else {
                    DebugLog.d(TAG, REQUEST_M3U8_TAG, "segment have download");
                }
            }
            finished = result;
            return result;
        }

        /**
         * Fetches one segment into saveFile, resuming from the file's current length with a Range
         * header. Returns true when the body is fully written, or when a known totalSize is
         * already reached. The object's progress, speed and totalSize are set from this segment's
         * bytes alone, and the speed meter restarts here, so the reported speed is per segment.
         * errorCode is set wherever the cause is known.
         */
        public boolean downloadSegment(String url, File saveFile, DownloadObject object) {
            speedMeter.reset();
            boolean result = false;
            NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(context);
            if (networkInfo == null) {
                errorCode = "-1009";
                return result;
            }

            if (!isRunning()) {
                return result;
            }

            // Creating the file before reading its length makes a new segment start at "bytes=0-".
            FileUtils.makeSureFileExist(saveFile);
            long downloadSize = !saveFile.exists() ? 0 : saveFile.length();
            long downloadedSize2 = object.getDownloadedBytes();
            DebugLog.d(TAG, object.getRawFileName() + "downloadSize:" + downloadSize);
            DebugLog.d(TAG, object.getRawFileName() + "downloadSize2:" + downloadedSize2);
            final Request.Builder builder = new Request.Builder();
            builder.url(url);

            final String rangeStr = String.format(Locale.ENGLISH, "bytes=%d-", downloadSize < 0 ? 0 : downloadSize);
            builder.header("Range", rangeStr);
            builder.header("Connection", "Keep-Alive");
            builder.header("User-Agent", UserAgentUtils.getUserAgent());
            builder.tag(object.getKey());
            builder.cacheControl(CacheControl.FORCE_NETWORK);

            Request okhRequest = builder.get().build();

            Call httpCall = DownloadManager.getInstance().getHttpClient().newCall(okhRequest);
            Response response = null;
            try {
                response = httpCall.execute();

                if (response == null) {
                    DebugLog.e(TAG, object.getRawFileName() + "http return null response!");
                    errorCode = "-1003";
                    return result;
                }

                if (!isRunning()) {
                    DebugLog.d(TAG, object.getRawFileName() + "is cancled!");
                    return result;
                }

                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    DebugLog.d(TAG, object.getRawFileName() + "responseBody=null");
                    errorCode = "-1006";
                    return result;
                }

                InputStream is = responseBody.byteStream();

                if (is == null) {
                    DebugLog.d(TAG, object.getRawFileName() + "," + "服务器响应没有内容，InputStream == null");
                    errorCode = "-1004";
                    return result;
                }

                int statusCode = response.code();
                String contentType = response.header("Content-Type");
                String location = "";
                String etag = "";

                if (response.priorResponse() != null) {
                    location = response.priorResponse().header("Location");
                }

                etag = response.header("Etag");

                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    String contentDisposition = response.header("Content-Disposition");
                    DebugLog.d(TAG, object.getRawFileName() + ",save path=:" + saveFile.getAbsolutePath());
                    DebugLog.d(TAG, object.getRawFileName() + "current download url=:" + url);
                    DebugLog.d(TAG, object.getRawFileName() + ",server return status code=:" + statusCode);
                    DebugLog.d(TAG, object.getRawFileName() + ",server return Content-Type=:" + contentType);
                    DebugLog.d(TAG, object.getRawFileName() + ",server return Content-Disposition=:" + contentDisposition);
                    DebugLog.d(TAG, object.getRawFileName() + ",server return location=:" + location);
                    DebugLog.d(TAG, object.getRawFileName() + ",server return Etag=:" + etag);
                    DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }

                final boolean is200Response = statusCode == 200;
                final boolean is206Response = statusCode == 206 && downloadSize >= 0;

                //total size
                long contentLength = responseBody.contentLength();

                // Any status besides 200, 206 and 416 fails the segment with "-1006" and clears
                // the displayed speed.
                if (!is200Response && !is206Response && statusCode != 416) {
                    //"服务器返回的状态码不是200或206。拒绝下载
                    errorCode = "-1006";
                    finished = false;
                    object.speed = 0;
                    taskListener.notifyProgress(-1);
                    return result;
                }

                //1. Range请求的起始位置等于或大于文件的大小，服务器返回416。
                //2. 当服务器不支持Range下载的时候，返回200。此时contentLength值是文件实际大小
                if (statusCode == 416 || is200Response) {
                    // In both cases the bytes on disk cannot simply be continued: 416 means the
                    // offset was at or past the end, and 200 means the body starts at byte 0. So
                    // the partial .tmp file is truncated and progress reset.
                    if (saveFile.exists()) {
                        saveFile.delete();
                        saveFile.createNewFile();
                        object.updateProgress(0);
                        object.speed = 0;
                        taskListener.notifyProgress(-1);
                    }
                    // 416 时下一轮从头请求；200 时这次响应就是整段，从头写入
                    if (statusCode == 416) {
                        return result;
                    }
                    downloadSize = 0;
                }

                DebugLog.d(TAG, object.getRawFileName() + "，ContentLength =" + contentLength);

                //判断ContentLength
                if (contentLength <= 0) {
                    // Without a length, the segment counts as done only when a known totalSize is
                    // already reached by the file; otherwise it fails with "-1005".
                    if (object.totalSize > 0 && downloadSize >= object.totalSize) {
                        DebugLog.d(TAG, object.getRawFileName() + "，file download finish1 =" + contentLength);
                        resolveFileSuffix(object, contentType, location, saveFile);
                        renameWithSuffix(object);
                        return true;
                    } else {
                        DebugLog.d(TAG, object.getRawFileName() + "content length error:return error");
                        errorCode = "-1005";
                        finished = false;
                        return result;
                    }
                }

                // The server length covers only the remaining bytes, so the total is bytes on disk
                // plus that length. For example, a .tmp of 100000 bytes and a 206 length of 400000
                // give 500000.
                contentLength = downloadSize + contentLength;

                //total size改变
                if (contentLength > 0 && contentLength != object.totalSize) {
                    DebugLog.d(TAG, object.getRawFileName() + ",total size:" + contentLength);
                    object.totalSize = contentLength;
                    // The ETag is stored in the thumbnail field along with the new total.
                    object.thumbnail = etag;

                    resolveFileSuffix(object, contentType, location, saveFile);

                    //更新Download VO大小，回调进度
                    taskListener.notifyProgress(-1);
                }

                FileOutputStream out = null;
                BufferedInputStream input = null;

                try {
                    input = new BufferedInputStream(is);
                    out = new FileOutputStream(saveFile, true);

                    int len = 0;
                    // lastProgressTime starts at 0, so the first full buffer always notifies.
                    // After that, notifications come at most once per PROGRESS_INTERVAL_MS, and
                    // only when a full buffer is written.
                    long lastProgressTime = 0;
                    while (true) {
                        // On cancel the loop ends with result false, and the bytes written so far
                        // stay in the .tmp file for the next attempt to resume from.
                        if (!isRunning()) {
                            DebugLog.d(TAG, object.getRawFileName() + " Is Cancelled2");
                            break;
                        }
                        int readLen = input.read(buffer, len, BUFFER_SIZE - len);
                        if (readLen == -1) {
                            if (len > 0) {
                                out.write(buffer, 0, len);
                            }
                            closeQuietly(input);
                            closeQuietly(is);
                            // The segment is synced to disk before the method returns true,
                            // because isComplete renames the file straight afterwards.
                            FileDescriptor fd = out.getFD();
                            if (fd != null) {
                                fd.sync();
                            }
                            closeQuietly(out);
                            result = true;
                            break;
                        }
                        //更新文件下载大小
                        downloadSize += readLen;
                        if (readLen + len < BUFFER_SIZE) {
                            len += readLen;
                        } else {
                            out.write(buffer, 0, BUFFER_SIZE);
                            len = 0;

                            object.updateProgress(downloadSize);

                            object.speed = speedMeter.sample(downloadSize);

                            //每隔2秒更新一次进度
                            long currentProgressTime = System.currentTimeMillis();
                            if (currentProgressTime - lastProgressTime >= PROGRESS_INTERVAL_MS) {
                                taskListener.notifyProgress(-1);
                                if (DebugLog.isDebug()) {
                                    DebugLog.d(TAG, object.getRawFileName() + ",downloaded size:" + downloadSize
                                            + ", " + ProgressUtils.computePercent(downloadSize, object.totalSize)
                                            + "%,speed=" + object.speed + "B/s");
                                }
                                lastProgressTime = currentProgressTime;
                            }
                        }
                    }

                } catch (IOException e) {
                    DebugLog.d(TAG, "download error:" + errorCode + ":" + e.getMessage());
                    // A read error after the last byte arrived still counts as success when the
                    // file has reached totalSize.
                    boolean isFinished = handlePartialFinish(object, saveFile, response, contentType, location);
                    if (isFinished) {
                        DebugLog.d(TAG, "ingore exception:file is finished!!");
                        return result = true;
                    }
                    // Storage full or unmounted fails the segment, which stays a temp file;
                    // errorCode carries the cause.
                    if (StorageUtils.isSpaceFull(object.directory, BUFFER_SIZE)) {
                        DebugLog.d(TAG, "sdcard is full..");
                        errorCode = "-1008";
                        object.speed = 0;
                        finished = false;
                        result = false;
                    } else if (!StorageUtils.isPathAvailable(object.directory)) {
                        DebugLog.d(TAG, "io exception!");
                        errorCode = "-1007";
                        finished = false;
                        object.speed = 0;
                        result = false;
                    }
                } finally {
                    closeQuietly(input);
                    closeQuietly(is);
                    closeQuietly(out);
                }
            } catch (IOException e) {
                DebugLog.e(TAG, "e=" + e);
                // Only a lost connection changes errorCode here; other request failures return
                // false and keep the code from before.
                if (NetworkUtils.getNetworkInfo(DownloadManager.getInstance().getContext()) == null) {
                    errorCode = "-1009";
                }
            } finally {
                try {
                    // The response body is closed on every exit path, including early returns.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                    // Weird RuntimeException thrown in response
                    // body, ignore it and keep it silent.
                }
            }

            return result;
        }

        /**
         * Treats the file as complete once its length reaches totalSize, for example 500000 of
         * 500000 bytes when a read error hits at the very end. It then closes the body, pins
         * progress to the total, resolves the suffix, renames and notifies. Otherwise it returns
         * false and changes nothing.
         */
        private boolean handlePartialFinish(DownloadObject downloadObject, File file, Response response, String contentType,
                                            String location) {
            //下载中途出现异常，进入文件完整性检测
            if (file.length() >= downloadObject.totalSize) {
                try {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                    // Weird RuntimeException thrown in response
                    // body, ignore it and keep it silent.
                }

                DebugLog.d(TAG, downloadObject.getRawFileName() + "，file download finish1 ");
                downloadObject.updateProgress(downloadObject.totalSize);
                downloadObject.speed = 0;
                resolveFileSuffix(downloadObject, contentType, location, file);

                renameWithSuffix(downloadObject);
                //拉平进度条
                taskListener.notifyProgress(-1);
                // finished is the flag onComplete reads to choose between notifyFinish and
                // notifyError.
                finished = true;

                return true;
            }
            return false;
        }


        @Override
        public void onComplete(DownloadObject downloadObject) {
            // The buffer is released however the pass ended, and then finished selects the
            // callback.
            buffer = null;
            if (finished) {
                DebugLog.d(TAG, downloadObject.getRawFileName() + ",download finish!");
                taskListener.notifyFinish();
            } else {
                DebugLog.d(TAG, downloadObject.getRawFileName() + ",download error，errorCode:" + errorCode);
                taskListener.notifyError(errorCode, true);
            }
        }

        @Override
        public void onCancelled(DownloadObject downloadObject) {
            // For a cancel, only the buffer and any pending url update are released; neither
            // finish nor error is reported.
            DebugLog.d(TAG, downloadObject.getRawFileName() + "，download cancel..");
            buffer = null;
            if (urlUpdater != null) {
                urlUpdater.cancel();
            }
        }

        @Override
        public long computeDelay(long attempt) {
            // A fixed ten-second wait is used before every retry, whatever the attempt number.
            return 10 * 1000;
        }

        //运行中的状态
        @Override
        public boolean isActive() {
            return isRunning();
        }

        public DownloadObject acquire() {
            // Returns the download object passed in the constructor.
            return downloadObject;
        }

        @Override
        public void onUrlReady(final DownloadObject aVideo) {
            // Copies only the new address (title) into this worker's object, then wipes the local
            // file through applyNewPath. waitingForUpdate is cleared before the latch is released
            // so the woken waiter leaves its loop. An IOException is ignored and the latch is
            // still released.
            DebugLog.d(TAG, "=====update path success for:" + aVideo.remark);
            //已经更新完成，不需要再等待了
            waitingForUpdate = false;

            if (isRunning() && aVideo != null) {
                this.downloadObject.title = aVideo.title;
                try {
                    applyNewPath(downloadObject);
                } catch (IOException e) {
                    //ignore
                }
            }
            //计数器减1
            if (updateLatch != null) {
                updateLatch.countDown();
                updateLatch = null;
            }
        }

        @Override
        public void onUrlFailed(DownloadObject object) {
            // Ends the wait without changing the address, so the next attempt uses the old one.
            waitingForUpdate = false;
            //计数器减1
            if (updateLatch != null) {
                updateLatch.countDown();
                updateLatch = null;
            }
        }

        @Override
        public void onUrlSkipped(DownloadObject object) {

        }

        @Override
        public SpeedCounter getCounter() {
            return speedMeter;
        }

        /**
         * wait for download url updated in case url is expired. Block the thread.
         */
        private void waitForUrlUpdate(DownloadObject object) {
            // Calling needsUrlUpdate with status -1, a null type and length 0 asks whether the
            // address must change before any request is made. The updater runs asynchronously and
            // reports back through onUrlReady or onUrlFailed.
            if (DownloadUrlUpdateHelper.needsUrlUpdate(object, -1, null, 0)) {
                DebugLog.d(TAG, "need update path for " + object.title);
                //第一步：更新URL
                urlUpdater = DownloadUrlUpdateHelper.updateUrl(object, this);

                //异步更新前，需要设置等待为true
                waitingForUpdate = true;
                updateLatch = new CountDownLatch(1);
            }

            // The loop re-checks after each wake-up. Either a release or an interrupt from cancel
            // ends await, and the loop exits once the task stops running or the flag is cleared.
            while (isRunning() && waitingForUpdate) {
                try {
                    DebugLog.d(TAG, "wait for url update...");
                    if (updateLatch != null) {
                        //第二步：等待URL更新完毕
                        updateLatch.await();
                    }
                } catch (InterruptedException e) {
                    DebugLog.e(TAG, "e " + e);
                } finally {
                    DebugLog.d(TAG, "end for url update.");
                }
            }
        }

        /**
         * Resets the local file and the progress after the download url has changed.
         *
         * @param aVideo the download with the new url.
         */
        private void applyNewPath(DownloadObject aVideo) throws IOException {
            DebugLog.d(TAG, "sniffer get new path:" + aVideo.title);

            // Bytes fetched from the old address cannot be continued from the new one, so the file
            // is deleted and recreated and progress restarts at 0. An m3u8 suffix is reset to the
            // unknown suffix so that resolveFileSuffix determines it again.
            File file = new File(aVideo.getFilePath());
            //删除
            FileUtils.deleteFile(file);
            //创建
            FileUtils.makeSureFileExist(file);

            //针对m3u8格式，获取到new url时重置suffix
            if (TextUtils.equals(aVideo.suffix, "m3u8") &&
                    !TextUtils.isEmpty(aVideo.title)) {
                aVideo.suffix = FileTypeUtils.VideoType.UNKNOWN.suffix;
            }

            //开始重头下载，重置进度
            aVideo.updateProgress(0);
            aVideo.speed = 0;
            //通知界面刷新
            taskListener.notifyProgress(-1);
        }

        private void renameWithSuffix(DownloadObject downloadObject) {
            // No rename is made for the suffixes m3u8 and video or for the unknown suffix.
            // Otherwise the suffix is appended to the path as it stands, with no separator added.
            // customFileName is updated when set, else fileName, and only if the rename succeeded.
            if (TextUtils.equals("m3u8", downloadObject.suffix) ||
                    TextUtils.equals("video", downloadObject.suffix) ||
                    TextUtils.equals(FileTypeUtils.VideoType.UNKNOWN.suffix, downloadObject.suffix)) {
                //不需要重命名
                return;
            }
            //下载完成，修改文件名称，加上后缀名
            File orgFile = new File(downloadObject.getFilePath());
            File newFile = new File(downloadObject.getFilePath() + downloadObject.suffix);
            if (orgFile.renameTo(newFile)) {
                DebugLog.d(TAG, "download succ rename filename to:" + newFile);
                if (!TextUtils.isEmpty(downloadObject.customFileName)) {
                    downloadObject.customFileName = downloadObject.customFileName + downloadObject.suffix;
                } else {
                    downloadObject.fileName = downloadObject.fileName + downloadObject.suffix;
                }
            }
        }

        private void resolveFileSuffix(DownloadObject downloadObject, String contentType, String location, File file) {
            // Runs only while the suffix is empty or unknown, so a suffix already found is never
            // replaced. The Content-Type is tried first and the file's leading bytes second.
            if (TextUtils.isEmpty(downloadObject.suffix)
                    || TextUtils.equals(FileTypeUtils.VideoType.UNKNOWN.suffix, downloadObject.suffix)) {
                //resolve file suffix
                downloadObject.suffix = FileTypeUtils.getVideoTypeByMime(contentType).getSuffix();
                DebugLog.d(TAG, "get file type(by content type)=" + downloadObject.suffix);

                if (TextUtils.equals(downloadObject.suffix, FileTypeUtils.VideoType.UNKNOWN.suffix)) {
                    //若响应中没有获取suffix，则使用下载的文件头进行判断视频格式
                    downloadObject.suffix = FileTypeUtils.detectVideoTypeFromFile(file.getAbsolutePath()).suffix;
                    DebugLog.d(TAG, "get file type(by file header)=" + downloadObject.suffix);
                }
            }
        }

    }

}
