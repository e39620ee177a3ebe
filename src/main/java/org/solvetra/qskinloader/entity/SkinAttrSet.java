/*
 * Holds skin attributes keyed by attribute name, so each name holds at most one attribute. Adding
 * an attribute whose name already exists replaces it: adding two named "background" keeps the
 * second. Null entries and entries with an empty name are skipped.
 */
package org.solvetra.qskinloader.entity;

import util.CollectionUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:资源集合
 */

public class SkinAttrSet {

    private HashMap<String, SkinAttr> attrMap = new HashMap<>();

    public SkinAttrSet(List<SkinAttr> attrs) {
        addAttrs(attrs);
    }

    public SkinAttrSet(SkinAttr... attrs) {
        this(Arrays.asList(attrs));
    }

    /**
     * Not synchronized itself; it runs from the constructor or under the lock of merge.
     */
    private void addAttrs(List<SkinAttr> attrs) {
        if (CollectionUtils.isEmpty(attrs)) {
            return;
        }
        for (SkinAttr attr : attrs) {
            if (attr != null && !StringUtils.isEmpty(attr.mAttrName)) {
               attrMap.put(attr.mAttrName,attr);
            }
        }
    }

    /**
     * Copies the other set's attributes through its getAttrs, which locks that set, then adds them
     * here; same-named entries from the other set win.
     */
    public synchronized void merge(SkinAttrSet skinAttrSet) {
        if (skinAttrSet == null) {
            return;
        }
        addAttrs(skinAttrSet.getAttrs());
    }

    public synchronized void addAttr(SkinAttr skinAttr) {
        if (skinAttr == null || StringUtils.isEmpty(skinAttr.mAttrName)) {
            return;
        }
        attrMap.put(skinAttr.mAttrName,skinAttr);
    }

    /**
     * Returns a new list, so callers can change it without touching the map; its order follows
     * HashMap iteration, not insertion.
     */
    public synchronized List<SkinAttr> getAttrs() {
        List<SkinAttr> list = new ArrayList<>();
        final Collection<SkinAttr> values = attrMap.values();
        if (!CollectionUtils.isEmpty(values)){
            list.addAll(values);
        }
        return list;
    }

}
