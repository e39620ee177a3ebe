/*
 * Pairs an attribute name with the day resource id that SkinManagerImpl swaps for a night resource
 * when needed.
 */
package org.solvetra.qskinloader.entity;

/**
 * 描述:一个随皮肤变化的View属性, 值为日间资源id
 */
public class SkinAttr {

    public String mAttrName;

    public int mAttrValueRefId;

    public SkinAttr(String attrName, int resId) {
        mAttrName = attrName;
        mAttrValueRefId = resId;
    }
}
