/*
 * Hooks downloads into the app lifecycle: app creation initialises the DownloadManager singleton
 * with the context, and provider() supplies a fresh DownloadProvider each call.
 */
package tv.yixia.download;

import android.content.Context;

import bx.AppLike;
import bx.ModuleProvider;

import com.download.v1.DownloadManager;

public class DownLoadAppLike implements AppLike {
    @Override
    public void onAppCreate(Context context) {
        DownloadManager.getInstance().init(context);
    }

    @Override
    public void onAppDestroy() {

    }

    @Override
    public ModuleProvider provider() {
        return new DownloadProvider();
    }
}
