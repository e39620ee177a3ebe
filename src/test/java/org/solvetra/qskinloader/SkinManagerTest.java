package org.solvetra.qskinloader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.kgdownload.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private static final int DAY = 0xff444444;
    private static final int NIGHT = 0xffdddddd;

    @After
    public void dayAgain() {
        SkinManager.getInstance().changeSkin(false);
    }

    private static int color(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void taggedViewSwitchesToNightAndBackUntilItsAttrsAreCleaned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        root.addView(image);
        activity.setContentView(root);

        SkinManager.with(image).setViewAttrs("src", R.mipmap.kg_mine_del_dmodel).applySkin(false);
        assertEquals(DAY, color(image));

        SkinManager.getInstance().changeSkin(true);
        SkinManager.getInstance().applySkin(root, true);
        assertEquals(NIGHT, color(image));

        SkinManager.getInstance().changeSkin(false);
        SkinManager.getInstance().applySkin(root, true);
        assertEquals(DAY, color(image));

        SkinManager.with(root).cleanAttrs(true);
        SkinManager.getInstance().changeSkin(true);
        SkinManager.getInstance().applySkin(root, true);
        assertEquals(DAY, color(image));
    }
}
