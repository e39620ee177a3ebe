/*
 * Bridges a cocos game's JavaScript to native networking and app events, and sends every result to
 * it as a JSON string through GameFunction.invokeJavascriptCommunicate. sendRequest posts a JS
 * request to the SDK base url, and SendRequestCallback merges the server reply with the original
 * request object. The other methods build "communicate" payloads for foreground, background,
 * network and ad events. Ad shows may also post a play report. Each payload builder catches its
 * own exceptions and only prints them.
 */
package com.mimetec.app.request

import app.endpoints.ApiUrls
import com.mirovex.v1.db.model.BbAdInfo
import com.mimetec.app.ad.outer.BbAdParamsObj
import org.cocos2dx.bb.GameFunction
import org.json.JSONObject
import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.callback.StringCallback
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import video.yixia.tv.lab.logger.DebugLog

/**
 *
 * 1. 网络请求回调给js
 *
 */
class JavascriptRequest private constructor() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JavascriptRequest()
        }
    }

    /**
     * 发送请求，回调Javascript
     *
     * @param requestApi /xxxx/xxxx/xxxx/javascript
     * @param jsonObject this is JsonObject from javascript
     */
    fun sendRequest(requestApi: String, jsonObject: JSONObject) {
        // requestApi is appended as is, so it must carry its own leading path separator.
        val url = ApiUrls.SDK_BASE_URL + requestApi
        if (DebugLog.isDebug()) {
            DebugLog.d("JavascriptRequest", url)
        }
        // The "game_api_params" object becomes the POST parameters, and the request is still sent
        // without them.
        val params = jsonObject.optJSONObject("game_api_params")

        val request = NetGo.post(url)
        if (params != null)
            request.setParams(params)

        // The api path is the request tag, so requests to the same path share one tag.
        request.tag(requestApi)
                .enqueue(SendRequestCallback(jsonObject))
    }

    fun onEnterAppForeground() {
        try {
            val result = JSONObject()
            val communicate = JSONObject()
            // The JS side tells these events apart by "ad_show_name", here "enterAppForeground".
            communicate.put("ad_show_name", "enterAppForeground")
            result.put("communicate", communicate)
            GameFunction.invokeJavascriptCommunicate(result.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("enterApp", result.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onEnterAppBackground() {
        try {
            val result = JSONObject()
            val communicate = JSONObject()
            communicate.put("ad_show_name", "enterAppBackground")
            result.put("communicate", communicate)
            GameFunction.invokeJavascriptCommunicate(result.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("enterApp", result.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 对js调用给予明确的反馈
     */
    fun onCallbackJavascript(code: Int, methodName: String?, jsonObject: JSONObject?) {
        try {
            val result = JSONObject()
            result.put("code", code)
            result.put("msg", "ok")
            // The object is placed before "ad_show_name" is added, and result holds the same
            // reference, so the later key still shows up in the output. A null jsonObject leaves
            // "communicate" out entirely.
            result.put("communicate", jsonObject)


            if (jsonObject != null) {
                jsonObject.put("ad_show_name", methodName)

            }

            GameFunction.invokeJavascriptCommunicate(result.toString())

        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    /**
     * 对js调用给予明确的反馈
     */
    fun onCallbackJavascript(code: Int, commonAdBean: BbAdInfo?, paramsObj: BbAdParamsObj?) {
        try {
            val result = JSONObject()
            result.put("code", code)
            result.put("msg", "ok")

            // A missing paramsObj throws into the catch below, so JS gets no callback and only a
            // stack trace is printed.
            if (paramsObj == null) {
                throw NullPointerException()
            }

            // The payload starts from the JS-supplied jsonParams, and invalid JSON there is also
            // swallowed by the catch. "status" repeats the result code.
            val communicate = JSONObject(paramsObj.jsonParams)
            communicate.put("status", code)
            // When no ad bean or ads_master is given, the null value leaves the key out of the
            // payload.
            communicate.put("ad_master_name", commonAdBean?.ads_master)

            result.put("communicate", communicate)

            GameFunction.invokeJavascriptCommunicate(result.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("onSdkAdVerify", result.toString())
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    fun onNetWorkChangeStatus(netStatus: Int) {
        try {

            val result = JSONObject()
            val communicate = JSONObject()

            communicate.put("ad_show_name", "getAppNetStatus")
            communicate.put("net_status", netStatus)
            result.put("communicate", communicate)

            GameFunction.invokeJavascriptCommunicate(result.toString())
            if (DebugLog.isDebug()) {
                DebugLog.d("onNetWorkChangeStatus", result.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun onSdkAdStatus(code: Int, commonAdBean: BbAdInfo?, paramsObj: BbAdParamsObj?) {
        onCallbackJavascript(code, commonAdBean, paramsObj)
    }

    fun onSdkAdShow(showSuccess: Boolean, commonAdBean: BbAdInfo?, paramsObj: BbAdParamsObj?) {
        // A show is reported to JS as code 100 on success and 101 on failure, and is then passed
        // on for the play report.
        onCallbackJavascript(if (showSuccess) 100 else 101, commonAdBean, paramsObj)
        onSdkAdShowReport(showSuccess, commonAdBean)
    }

    fun onSdkAdShowReport(showSuccess: Boolean, commonAdBean: BbAdInfo?) {
        // Reports only successful shows of a non-null bean whose isNeedReport is set. The request
        // is tagged by the ad id.
        if (showSuccess && commonAdBean != null && commonAdBean.isNeedReport) {
            NetGo.post(ApiUrls.GameUrls.adsPlayReportUrl)
                    .addParams("id", commonAdBean.id)
                    .addParams("ads_pos_id", commonAdBean.ads_pos_id)
                    .addParams("ads_pid_type", commonAdBean.ads_pid_type)
                    .addParams("ads_pid", commonAdBean.ads_pid)
                    .addParams("view_id", commonAdBean.view_id)
                    .addParams("ads_master", commonAdBean.ads_master)
                    .tag(commonAdBean.id)
                    .enqueue(SdkAdShowReportCallback())
        }
    }

    private class SdkAdShowReportCallback : StringCallback() {
        override fun onSuccess(response: NetResponse<String>?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("onSdkAdShow", "onSuccess \uff1a ")
            }
        }

        override fun onFailure(exception: NetException?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JavascriptRequest", "onFailure", exception?.message)
            }
        }
    }

    /**
     * Keeps the original JS request object so the reply can carry it back.
     */
    private class SendRequestCallback(private val jsonObject: JSONObject) : StringCallback() {
        override fun onSuccess(response: NetResponse<String>?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JavascriptRequest", "onSuccess")
            }
            response?.let {
                var jsonObject: JSONObject? = null
                try {
                    // A body that is not a JSON object leaves jsonObject null, and then nothing is
                    // sent to JS.
                    jsonObject = JSONObject(response.body)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                jsonObject?.let {
                    // The server reply is forwarded with the original request under "communicate",
                    // so JS can match the reply to its call.
                    jsonObject.put("communicate", this.jsonObject)
                    GameFunction.invokeJavascriptCommunicate(jsonObject.toString())

                    if (DebugLog.isDebug()) {
                        DebugLog.d("JavascriptRequest", jsonObject.toString())
                    }
                }

            }
        }

        /**
         * Failures are only logged, and JS receives no callback for them.
         */
        override fun onFailure(exception: NetException?) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JavascriptRequest", "onFailure", exception?.message)
            }
        }
    }
}
