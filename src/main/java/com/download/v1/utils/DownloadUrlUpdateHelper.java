/*
 * Fetches fresh download URLs for videos from a backend endpoint and parses that endpoint's JSON.
 * needsUrlUpdate decides from the response MIME type whether a refresh is needed. updateUrl
 * creates a UrlUpdateRequest and starts it, and the request posts the video id asynchronously. Its
 * network callbacks then write the new master and backup URLs into the DownloadObject's title and
 * extra fields and report ready or failed through UrlUpdateListener. The generic parse helpers
 * unwrap a ServerResult envelope and return its data only on the "A0000" code.
 */
package com.download.v1.utils;

import android.text.TextUtils;

import com.mimetec.app.model.ServerResult;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.endpoints.ApiUrls;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonWrapper;
import tv.yixia.component.third.net.utils.ParameterizedTypeImpl;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 描述：更新下载地址<br><br>
 */
public class DownloadUrlUpdateHelper {

    private static final String TAG = "DownloadUrlUpdateHelper";

    /**
     * Only the MIME type decides the result; the status code, byte count and object do not.
     * "text/html" returns true, while "video/mp4", "audio/aac" and a null or empty type return
     * false, because an empty type counts as media.
     */
    public static boolean needsUrlUpdate(DownloadObject downloadObject, int statusCode, String responseMime, long currBytes) {
        if (!TextUtils.isEmpty(responseMime) && !FileTypeUtils.isVideoMimeType(responseMime)
                && !FileTypeUtils.isAudioMimeType(responseMime)) {
            return true;
        }
        return false;
    }

    /**
     * 后台接口获取新下载地址
     */
    public static UrlUpdateTask updateUrl(DownloadObject downloadObject, UrlUpdateListener listener) {
        // A null object is reported to the listener as a failure and null is returned, so callers
        // must handle a null task.
        UrlUpdateTask urlUpdateTask = null;
        if (downloadObject == null) {
            if (listener != null) {
                listener.onUrlFailed(downloadObject);
            }
            return urlUpdateTask;
        }
        // Both branches currently build the same request type, so short videos and other videos
        // follow the same path.
        if (downloadObject instanceof ShortVideoObject) {
            DebugLog.d(TAG, " getNewUrlAsyn : ShortVideoObject");
            urlUpdateTask = createShortVideoUpdateTask(downloadObject);
        } else {
            DebugLog.d(TAG, " getNewUrlAsyn : VideoObject");
            urlUpdateTask = createVideoUpdateTask(downloadObject);
        }
        // 开始异步更新下载地址
        urlUpdateTask.start(downloadObject, listener);
        return urlUpdateTask;
    }

    /**
     * 创建下载地址更新任务：视频的
     */
    private static UrlUpdateTask createVideoUpdateTask(DownloadObject downloadObject) {
        return new UrlUpdateRequest();
    }

    /**
     * 创建下载地址更新任务：短视频的
     */
    private static UrlUpdateTask createShortVideoUpdateTask(DownloadObject downloadObject) {
        return new UrlUpdateRequest();
    }

    public static <T> T parseResultData(Class<T> cls, String response) {
        ServerResult<T> info = parseServerResult(cls, response);
        // Data is returned only when parsing worked and the code is exactly "A0000"; any other
        // code, a parse error or an empty response all give null.
        if (info != null && TextUtils.equals("A0000", info.getCode())) {
            return info.getData();
        }
        return null;
    }

    public static <T> ServerResult<T> parseServerResult(Class<T> cls, String response) {
        ServerResult<T> info = null;

        if (!TextUtils.isEmpty(response)) {
            // Gson needs the full generic type ServerResult<cls>; without it, the data field would
            // not be deserialized as cls.
            ParameterizedTypeImpl type = new ParameterizedTypeImpl(ServerResult.class, new Class[]{cls});
            try {
                // Any parse error, including an Error, is caught and printed, so the caller sees
                // null rather than an exception.
                info = GsonWrapper.buildGson().fromJson(response, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public interface UrlUpdateTask extends Runnable {
        void start(DownloadObject downloadObject, UrlUpdateListener listener);

        void cancel();
    }

    public interface UrlUpdateListener {

        void onUrlReady(DownloadObject downloadObject);

        void onUrlFailed(DownloadObject downloadObject);

        void onUrlSkipped(DownloadObject downloadObject);
    }

    /**
     * Acts both as the task handed back to callers and as the network callback, so the object and
     * listener stored by start are what the callbacks report on.
     */
    private static class UrlUpdateRequest extends StringCallback implements UrlUpdateTask {

        private DownloadObject downloadObject;
        private UrlUpdateListener listener;
        /**
         * Volatile because cancel may be called from a different thread than the one running the
         * network callbacks.
         */
        private volatile boolean canceled = false;

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public void run() {
        }

        @Override
        public void start(DownloadObject downloadObject, UrlUpdateListener listener) {
            this.downloadObject = downloadObject;
            this.listener = listener;
            // Reset on every start, so a request that was cancelled and started again is live
            // again.
            this.canceled = false;
            HashMap<String, Object> params = new HashMap<>();
            // Only the video id is sent, under the plural key "videoIds".
            params.put("videoIds", downloadObject.videoId);
            NetGo.<String>post(ApiUrls.Video.videoInfosUrl)
                    .addObjectParams(params)
                    .tag("OnDownLoadListener")
                    .requestType(2)
                    .enqueue(this);
        }

        /**
         * Both "A0000" as the code and "ok" as the message must match; anything else, including an
         * empty media list or empty URLs, ends in onUrlFailed below.
         */
        @Override
        public void onSuccess(NetResponse<String> response) {
            if (response == null) {
                listener.onUrlFailed(downloadObject);
                return;
            }
            try {
                DebugLog.d(TAG, " onResponse : " + response.getBody());
                JSONObject jsonObject = new JSONObject(response.getBody());
                if (jsonObject != null && "A0000".equals(jsonObject.optString("code")) &&
                        "ok".equals(jsonObject.optString("msg"))) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // Only the first media and its first play URL are used. A missing nested field
                    // other than the backup list throws, and the catch below turns that into a
                    // failure.
                    JSONArray mediasArray = dataObject.optJSONArray("medias");
                    if (mediasArray != null && mediasArray.length() > 0) {
                        JSONObject mediaObject = mediasArray.optJSONObject(0);
                        JSONObject videoObject = mediaObject.optJSONObject("video");
                        JSONArray playUrlArray = videoObject.optJSONArray("playUrl");
                        JSONObject urlObject = playUrlArray.optJSONObject(0);
                        // The workers request title, and extra once half their retries are spent.
                        downloadObject.title = urlObject.optString("master");
                        JSONArray urlBackupArray = urlObject.optJSONArray("backup");
                        // Without a backup list the master stands in as the backup.
                        downloadObject.extra = urlBackupArray == null ? downloadObject.title : urlBackupArray.optString(0);
                        // Success needs at least one usable URL. For example, master "" with
                        // backup ["b1"] gives title "" and extra "b1", which still reports ready.
                        if (!TextUtils.isEmpty(downloadObject.title) || !TextUtils.isEmpty(downloadObject.extra)) {
                            listener.onUrlReady(downloadObject);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onUrlFailed(downloadObject);
        }

        @Override
        public void onFailure(NetException e) {
            // Transport errors are reported the same way as a bad response, through onUrlFailed
            // with the stored object.
            listener.onUrlFailed(downloadObject);
        }
    }
}
