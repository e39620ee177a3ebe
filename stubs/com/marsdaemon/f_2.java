// Stand-in for the MarsDaemon library's attach hook (DaemonClient.onAttachBaseContext, obfuscated as f_2.a),
// which can't be had: the keep-alive daemon processes are native and not run here, so the hook does nothing.
package com.marsdaemon;

import android.content.Context;

public class f_2 {
    public static void a(Context base) {
    }
}
