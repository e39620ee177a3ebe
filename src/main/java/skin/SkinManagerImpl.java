/*
 * Singleton that holds the day/night flag and applies skins. It reads the SkinAttrSet that
 * SkinViewHelper keeps in a view's tag, sets each registered attribute's resource, and visits
 * child views on request. changeSkin only flips the flag, so views change only when applySkin runs
 * again.
 */
package skin;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.solvetra.qskinloader.ISkinManager;
import org.solvetra.qskinloader.R;
import org.solvetra.qskinloader.entity.SkinAttr;
import org.solvetra.qskinloader.entity.SkinAttrSet;

/**
 * ISkinManager的实现(单例). 夜间皮肤下, 属性的资源换成同类型的"_night"资源
 * (日间名去掉"_dmodel"后缀再加"_night"), 没有夜间资源时仍用日间资源.
 */
public class SkinManagerImpl implements ISkinManager {

    private static final SkinManagerImpl INSTANCE = new SkinManagerImpl();

    private volatile boolean night;

    public static ISkinManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void changeSkin(boolean night) {
        this.night = night;
    }

    @Override
    public boolean isNightMode() {
        return night;
    }

    @Override
    public void applySkin(View view, boolean applyChild) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(R.id.tag_skin_attr);
        if (tag instanceof SkinAttrSet) {
            for (SkinAttr attr : ((SkinAttrSet) tag).getAttrs()) {
                applyAttr(view, attr);
            }
        }
        // Children are visited depth-first with applyChild true, so one call covers the whole
        // subtree.
        if (applyChild && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i), true);
            }
        }
    }

    private void applyAttr(View view, SkinAttr attr) {
        int resId = skinResId(view.getResources(), attr.mAttrValueRefId);
        // Only src on an ImageView and background on any view are handled; other attribute names
        // are skipped.
        if ("src".equals(attr.mAttrName) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if ("background".equals(attr.mAttrName)) {
            view.setBackgroundResource(resId);
        }
    }

    private int skinResId(Resources res, int dayResId) {
        if (!night) {
            return dayResId;
        }
        String name = res.getResourceEntryName(dayResId);
        // For example, day resource "bg_dmodel" leads to a lookup of "bg_night" of the same type
        // and package, and "bg" leads to the same lookup.
        if (name.endsWith("_dmodel")) {
            name = name.substring(0, name.length() - "_dmodel".length());
        }
        int nightId = res.getIdentifier(name + "_night", res.getResourceTypeName(dayResId), res.getResourcePackageName(dayResId));
        // getIdentifier returns 0 when no such resource exists, and the day resource is used
        // instead.
        return nightId != 0 ? nightId : dayResId;
    }
}
