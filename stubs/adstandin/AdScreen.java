// Part of the ad SDK stand-ins (com.bytedance.sdk.openadsdk, com.qq.e, com.sigmob.windad), no SDK class itself:
// the plain screen an ad shows on, over an activity's content, and the main-looper turns the stand-ins answer on.
package adstandin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class AdScreen {
    /** How long a stand-in video plays before it counts as watched; a test may change it. */
    public static long videoMillis = 15000;
    /** How long a splash stays before it times out. */
    public static long splashMillis = 5000;
    /** Placement ids whose loads find no ad; a test may add some. */
    public static final Set<String> noFillIds = new HashSet<>();

    /** What the user does on the screen, handed back to the stand-in that showed it. */
    public interface Events {
        void onShow();

        void onClick();

        void onSkip();

        void onComplete();

        void onClose(boolean completed);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SparseArray<AdScreen> PENDING = new SparseArray<>();
    private static int nextKey;

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Why a load for this placement id fails, or null when an ad is found for it. */
    public static String loadError(String id, boolean digitsOnly) {
        if (id == null || id.trim().isEmpty()) {
            return "empty placement id";
        }
        if (!id.matches(digitsOnly ? "[0-9]+" : "[0-9A-Za-z_]+")) {
            return "unknown placement id " + id;
        }
        if (noFillIds.contains(id)) {
            return "no ad to fill " + id;
        }
        return null;
    }

    /** A plain ad view: its text, clicks reported to onClick. */
    public static TextView body(Context context, String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTag("ad_body");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(255, 224, 130));
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(onClick);
        return view;
    }

    private final String text;
    private final long playMillis;
    private final boolean skippable;
    private final Events events;
    private LinearLayout panel;
    private boolean completed;
    private boolean ended;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!ended) {
                ended = true;
                completed = true;
                events.onComplete();
            }
        }
    };

    private AdScreen(String text, long playMillis, boolean skippable, Events events) {
        this.text = text;
        this.playMillis = playMillis;
        this.skippable = skippable;
        this.events = events;
    }

    /**
     * Lays the ad over the activity's content: its text (a click), "跳过" when skippable, "关闭".
     * A video (playMillis > 0) completes after that time unless skipped or closed first.
     * False when there is no activity to show it in.
     */
    public static boolean show(Activity activity, String text, long playMillis, boolean skippable, Events events) {
        return new AdScreen(text, playMillis, skippable, events).showIn(activity);
    }

    /** Shows the ad in a stand-in activity of its own (for SDK calls that are given no activity). */
    public static void showInOwnActivity(Context context, String text, long playMillis, boolean skippable, Events events) {
        int key = ++nextKey;
        PENDING.put(key, new AdScreen(text, playMillis, skippable, events));
        context.startActivity(new Intent(context, AdActivity.class).putExtra("ad", key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static AdScreen takePending(int key) {
        AdScreen screen = PENDING.get(key);
        PENDING.remove(key);
        return screen;
    }

    boolean showIn(final Activity activity) {
        ViewGroup content = activity == null || activity.isFinishing() ? null
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(40, 40, 40));
        panel.setClickable(true);
        panel.addView(body(activity, playMillis > 0 ? text + "\n视频播放中" : text, v -> events.onClick()));
        if (skippable) {
            panel.addView(button(activity, "跳过", "ad_skip", v -> {
                v.setVisibility(View.GONE);
                if (!ended) {
                    ended = true;
                    MAIN.removeCallbacks(completion);
                    events.onSkip();
                }
            }));
        }
        panel.addView(button(activity, "关闭", "ad_close", v -> {
            ended = true;
            MAIN.removeCallbacks(completion);
            ((ViewGroup) panel.getParent()).removeView(panel);
            events.onClose(completed);
            if (activity instanceof AdActivity) {
                activity.finish();
            }
        }));
        content.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        post(events::onShow);
        if (playMillis > 0) {
            MAIN.postDelayed(completion, playMillis);
        }
        return true;
    }

    private static Button button(Context context, String label, String tag, View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(label);
        button.setTag(tag);
        button.setOnClickListener(onClick);
        return button;
    }
}
