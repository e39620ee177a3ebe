/*
 * Registers skin attributes for one view by adding them to a SkinAttrSet kept in the view's tag,
 * creating the set on first use, and passes applying on to SkinManagerImpl. cleanAttrs removes
 * that tag from the view and, when asked, from all of its descendants. With a null view, every
 * method does nothing.
 */
package skin;

import android.view.View;
import android.view.ViewGroup;

import org.solvetra.qskinloader.ISkinViewHelper;
import org.solvetra.qskinloader.R;
import org.solvetra.qskinloader.entity.SkinAttr;
import org.solvetra.qskinloader.entity.SkinAttrSet;

/**
 * ISkinViewHelper的实现: 属性登记在View的tag(R.id.tag_skin_attr)上
 */
public class SkinViewHelper implements ISkinViewHelper {

    private final View view;

    public SkinViewHelper(View view) {
        this.view = view;
    }

    @Override
    public ISkinViewHelper setViewAttrs(String attrName, int resId) {
        if (view != null) {
            Object tag = view.getTag(R.id.tag_skin_attr);
            // A tag of any other type is replaced by a new set.
            SkinAttrSet set = tag instanceof SkinAttrSet ? (SkinAttrSet) tag : new SkinAttrSet();
            set.addAttr(new SkinAttr(attrName, resId));
            // The tag is set again each time, so a newly created set gets stored; returning this
            // allows chained calls.
            view.setTag(R.id.tag_skin_attr, set);
        }
        return this;
    }

    @Override
    public void applySkin(boolean applyChild) {
        SkinManagerImpl.getInstance().applySkin(view, applyChild);
    }

    @Override
    public void cleanAttrs(boolean clearChild) {
        clean(view, clearChild);
    }

    private static void clean(View v, boolean clearChild) {
        if (v == null) {
            return;
        }
        // Clearing the tag drops every registered attribute, so later applySkin calls leave this
        // view unchanged.
        v.setTag(R.id.tag_skin_attr, null);
        if (clearChild && v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                clean(group.getChildAt(i), true);
            }
        }
    }
}
