package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.bb.GameFunctionCall;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.StubServer;

/**
 * The start command (README): runs the app in Robolectric and feeds it the engine's bridge calls from
 * standard input, one a line: {@code communicate {json}}, {@code login {json}}, {@code share {json}}.
 * Prints each return value as {@code = value}; the engine stand-in prints each script it is handed.
 * Between lines the main looper runs for two seconds, its clock moving with real time. Ends on end of input.
 * It is no test: {@code main} runs it through JUnit so that Robolectric sets up the app from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShellRunner.SystemServices.class)
public class GameShellRunner {

    /**
     * Exits 0 only when run passed; otherwise each failure's trace goes to standard error and the
     * exit code is 1.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(GameShellRunner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the Application was created from the manifest before this method
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.pointApp();
        System.out.println("# back end at " + server.baseUrl());

        // The launcher activity comes from the manifest; without one the run fails at the
        // assertion below.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Assert.assertNotNull("the manifest names no launcher activity", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a launch would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // The launcher activity must implement GameFunctionCall, or this cast throws and the run
        // fails.
        GameFunctionCall game = (GameFunctionCall) controller.get();
        System.out.println("# " + app.getClass().getName() + " / " + launcher.getName() + " started");
        // The launcher stays at index 0 of opened; idle and the closing loop only remove entries
        // above it.
        opened.add(controller);
        idle();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so an input script can carry
            // notes.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The first word is the call; everything after the first space, trimmed, is its
            // argument, empty when there is no space.
            int space = line.indexOf(' ');
            String call = space < 0 ? line : line.substring(0, space);
            String json = space < 0 ? "" : line.substring(space + 1).trim();
            try {
                switch (call) {
                    case "communicate":
                        System.out.println("= " + game.communicate(json));
                        break;
                    case "login":
                        game.gameLogin(json);
                        System.out.println("= (void)");
                        break;
                    case "share":
                        game.gameShare(json);
                        System.out.println("= (void)");
                        break;
                    case "tap":
                        // the user taps the view with this tag or text in a dialog over the front activity, else on it (同意, an ad's "关闭")
                        System.out.println(tap(front(controller.get()), json) ? "= tapped " + json : "? nothing shows " + json);
                        break;
                    case "back":
                        // the user presses back on the front screen (or the dialog over it); a screen that finishes closes
                        Dialog dialog = dialogOver(front(controller.get()));
                        if (dialog != null) {
                            dialog.onBackPressed();
                        } else {
                            front(controller.get()).onBackPressed();
                        }
                        System.out.println("= back");
                        break;
                    case "grant":
                        // the user allows a permission the app asked for (e.g. android.permission.READ_PHONE_STATE)
                        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(json);
                        // Answers the most recent permission request with its own request code; 0
                        // is PackageManager.PERMISSION_GRANTED. With no request made this throws
                        // and prints as an error line.
                        front(controller.get()).onRequestPermissionsResult(
                                org.robolectric.Shadows.shadowOf(front(controller.get())).getLastRequestedPermission().requestCode,
                                new String[]{json}, new int[]{0});
                        System.out.println("= granted " + json);
                        break;
                    case "wait":
                        // Only the looper clock moves by that many seconds; no real time passes. A
                        // non-number argument throws and prints as an error line.
                        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(Long.parseLong(json)));
                        System.out.println("= waited " + json + " s");
                        break;
                    default:
                        System.out.println("? " + call + ": the calls are communicate, login, share, tap, back, wait, grant");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            // Runs after every line, failed ones too, so the app's replies print before the next
            // command is read.
            idle();
        }
        // the screens the app opened close before the launcher, front first
        while (opened.size() > 1) {
            opened.get(opened.size() - 1).get().finish();
            idle();
        }
        // The launcher closes last, through its own controller.
        controller.pause().stop().destroy();
        idle();
        // the reports the back end kept: statistics, analytics logs, tracking
        for (StubServer.Arrival a : server.received()) {
            // Matches /ad/event, /game/event, /collect/event and every path under /track/. The
            // printed payload is the query string if any, else the logs parameter, else params.
            if (a.path.matches("/(ad|game|collect)/event|/track/.*")) {
                System.out.println("# arrived " + a.method + " " + a.path + " "
                        + (a.query != null ? a.query : a.params.containsKey("logs") ? a.params.get("logs") : a.params.get("params")));
            }
        }
    }

    /** Lets the main looper run, its clock moving with real time, so replies from other threads land. */
    private static void idle() throws InterruptedException {
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        // 20 rounds of 100 ms: about two seconds of looper time and as much wall time, so
        // background threads can post their results.
        for (int i = 0; i < 20; i++) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Runs whatever is due at the final clock time before started activities are drained.
        looper.idle();
        // the app's own activities it started (an ad SDK's screen) are created as the system would
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every activity start recorded since the last idle, in order.
        while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = intent.getComponent();
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                try {
                    // Pause the one below, create the new one, then stop the one below: the order
                    // the system keeps when a screen opens over another.
                    ActivityController<? extends Activity> below = opened.get(opened.size() - 1);
                    below.pause();
                    opened.add(Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), intent).setup());
                    below.stop();
                } catch (ClassNotFoundException e) {
                    // A class that cannot be loaded is reported and its intent dropped.
                    System.out.println("! " + e);
                }
            } else {
                // outside the app (the share chooser, the browser): one line with its action, data and text
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                String text = (inner != null ? inner : intent).getStringExtra(Intent.EXTRA_TEXT);
                System.out.println(Stream.of("# started", intent.getAction(), intent.getDataString(), text).filter(Objects::nonNull).collect(Collectors.joining(" ")));
            }
        }
        // a screen the app opened that finished (back, an ad's 关闭) is paused, stopped and destroyed; the one below resumes
        while (opened.size() > 1 && opened.get(opened.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> gone = opened.remove(opened.size() - 1);
            // Pause the finished screen, bring the one below back, then stop and destroy the
            // finished one, as the system orders it.
            gone.pause();
            opened.get(opened.size() - 1).restart().resume();
            gone.stop().destroy();
        }
    }

    /** The launcher, then each activity the app opened over it (the last is the front). */
    private static final java.util.List<ActivityController<? extends Activity>> opened = new java.util.ArrayList<>();

    /**
     * The newest screen not finishing; the launcher passed in is the answer when all are
     * finishing.
     */
    private static Activity front(Activity launcher) {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isFinishing()) {
                return opened.get(i).get();
            }
        }
        return launcher;
    }

    private static boolean tap(Activity activity, String text) {
        Dialog dialog = dialogOver(activity);
        // && binds before ||: a dialog is tried first, and the activity's own views still get the
        // tap when the dialog has no match.
        return dialog != null && tap(dialog.getWindow().getDecorView(), text) || tap(activity.getWindow().getDecorView(), text);
    }

    private static boolean tap(View root, String text) {
        // A tag match wins over a text match.
        View view = root.findViewWithTag(text);
        if (view == null) {
            view = findText(root, text);
        }
        // as a touch does, the tap lands on the nearest clickable view around it
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick is true only when a click listener ran, so a view with none counts as
        // nothing tapped.
        return view != null && view.performClick();
    }

    /** The latest dialog showing over this activity (its context wraps the activity), or null. */
    private static Dialog dialogOver(Activity activity) {
        // Newest first. getShownDialogs keeps dialogs once shown, so isShowing filters out
        // dismissed ones.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            Context context = dialog.getContext();
            // A dialog's context may wrap the activity any number of times, for example in a theme
            // wrapper.
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched last first, so the one drawn on top wins; a view that is no
        // ViewGroup starts at -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Plays the system's part for the app's own services, which Robolectric only records: a started or
     * bound service is created once, on the main looper; each start reaches onStartCommand and each bind
     * hands the service's binder to the connection.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class SystemServices extends ShadowContextImpl {

        /**
         * Keyed by class name and static: one instance per service class for the whole run, never
         * destroyed.
         */
        private static final Map<String, Service> running = new HashMap<>();
        /**
         * Shared by all services; the first start gets 1.
         */
        private static int startId;

        /**
         * Only explicit intents into the app's own package are handled here; implicit ones and
         * other packages get Robolectric's recording alone.
         */
        private static boolean own(Intent intent) {
            ComponentName c = intent.getComponent();
            return c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
        }

        @SuppressWarnings("unchecked")
        private static Service service(Intent intent) throws ClassNotFoundException {
            String name = intent.getComponent().getClassName();
            Service service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                running.put(name, service);
            }
            return service;
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            // super runs first so Robolectric still records the start.
            ComponentName name = super.startService(intent);
            if (own(intent)) {
                // The posted work uses a copy, so later changes to the caller's intent do not
                // reach the service.
                final Intent copy = new Intent(intent);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        service(copy).onStartCommand(copy, 0, ++startId);
                    } catch (ClassNotFoundException e) {
                        // Surfaces on the main looper when idle runs the post, not in the caller.
                        throw new IllegalStateException(e);
                    }
                });
            }
            return name;
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (!own(intent)) {
                return super.bindService(intent, connection, flags);
            }
            final Intent copy = new Intent(intent);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // onBind runs on every bind, not once per service.
                    IBinder binder = service(copy).onBind(copy);
                    connection.onServiceConnected(copy.getComponent(), binder);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            // True as for a successful bind; the connection hears of it only once the main looper
            // runs.
            return true;
        }
    }
}
