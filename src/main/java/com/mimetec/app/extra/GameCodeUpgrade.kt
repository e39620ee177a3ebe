/*
 * Queues a download of a newer "cha" js package, but only once both an upgrade config has arrived
 * and the game has been entered, in either order. onGetUpgradeConfig and onEnterGame each record
 * their half of that condition and call execute when the other half is already present. onDestroy
 * clears both halves. One shared lazily built instance carries this state.
 */
package com.mimetec.app.extra

import android.text.TextUtils
import app.download.DownloadTask
import com.mimetec.app.model.GameExtraData
import extradownload.DownloadTaskFactory
import extradownload.ExtraDownloadManager
import extradownload.GameExtraVersions
import org.json.JSONObject
import video.yixia.tv.lab.logger.DebugLog

class GameCodeUpgrade private constructor() {

    private var status = StatusInit

    private var upgradeConfig: JSONObject? = null

    /**
     * Resets both conditions, so a later config or game entry must arrive again before execute can
     * run.
     */
    fun onDestroy() {
        upgradeConfig = null
        status = StatusInit
    }

    fun onGetUpgradeConfig(jsonObject: JSONObject?) {
        this.upgradeConfig = jsonObject
        if (DebugLog.isDebug()) {
            DebugLog.i("tag", "onGetUpgradeConfig : " + status + " == " + upgradeConfig)
        }
        // Once in the game, every non-null config passed in runs execute again.
        if (status == StatusAlreadyEnterGame && upgradeConfig != null) {
            execute()
        }
    }

    fun onEnterGame() {
        status = StatusAlreadyEnterGame
        if (DebugLog.isDebug()) {
            DebugLog.i("tag", "onGetUpgradeConfig onEnterGame : " + status + " == " + upgradeConfig)
        }
        if (status == StatusAlreadyEnterGame && upgradeConfig != null) {
            execute()
        }
    }

    private fun execute() {
        upgradeConfig?.apply {
            // 升级配置
            // "url": "",
            // "md5": "",
            // "version": 0
            val version = optInt("version", 0)
            val download = optString("url")
            val md5 = optString("md5")
            if (DebugLog.isDebug()) {
                DebugLog.w("tag", "onGetUpgradeConfig execute : " + version + " == 119")
            }
            // Needs a non-empty url and md5 and a version above both 119 and the stored "cha"
            // version: config version 120 against stored 118 queues a task, while 119 or an empty
            // md5 queues nothing.
            if (!TextUtils.isEmpty(download) && !TextUtils.isEmpty(md5) &&
                    version > 119 && version > GameExtraVersions.getInstance().getVersion("cha")) {
                val extraData = GameExtraData()
                extraData.setName("cha")
                extraData.setType("js")
                extraData.setVersion(version)
                extraData.setMd5(md5)
                extraData.setDownloadUrl(download)
                // The task built from this "cha" js entry is handed to the shared extra download
                // manager.
                val task: DownloadTask = DownloadTaskFactory.create(0, extraData, null)
                ExtraDownloadManager.getInstance().addTask(task)
            }
        }
    }

    companion object {
        private const val StatusInit = 0
        private const val StatusAlreadyEnterGame = 1

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameCodeUpgrade()
        }
    }

}
