// Stand-in for the social sign-in SDK (a sign-in service that can't be had). A login request is
// answered on a later turn of the main looper with a user built from the request: the login type and
// the device id give the uid, each answer gets a new token. A result for the sign-in request code
// (11101) that carries no data cancels the pending request, as the real SDK's login screen does.
package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

import core.DeviceInfo;

public final class SignInClient {

    public static final int REQUEST_LOGIN = 11101;

    public interface Listener {
        void onComplete(JSONObject user);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable pending;

    private SignInClient() {
    }

    public static void login(Activity activity, int loginType, Listener listener) {
        cancel();
        String udid = DeviceInfo.getGameUdid(activity);
        pending = () -> {
            pending = null;
            try {
                JSONObject user = new JSONObject();
                user.put("login_type", loginType);
                user.put("uid", Integer.toHexString((loginType + ":" + udid).hashCode()));
                user.put("nickname", "玩家" + Math.abs(udid.hashCode() % 10000));
                user.put("token", UUID.randomUUID().toString());
                listener.onComplete(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        HANDLER.post(pending);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && data == null) {
            cancel();
        }
    }

    private static void cancel() {
        if (pending != null) {
            HANDLER.removeCallbacks(pending);
            pending = null;
        }
    }
}
