// Part of the ad SDK stand-ins: the plain activity an ad shows in when the SDK call is given no activity
// (the GDT rewarded video); it closes with the ad.
package adstandin;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdScreen screen = AdScreen.takePending(getIntent().getIntExtra("ad", 0));
        if (screen == null || !screen.showIn(this)) {
            finish();
        }
    }
}
