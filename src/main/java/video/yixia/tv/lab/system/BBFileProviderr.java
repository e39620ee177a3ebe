/*
 * Declares the app's FileProvider subclass and derives its authority as the package name plus
 * ".bbfileprovider", which the provider's manifest entry has to use.
 */
package video.yixia.tv.lab.system;

import android.content.Context;
import android.support.v4.content.FileProvider;

/**
 * 应用自己的 FileProvider，共享路径见 res/xml/bb_file_paths.xml。
 */
public class BBFileProviderr extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".bbfileprovider";
    }
}
