package kd.yixia.reader.admodule;

public interface AdStateListener {

    /**
     * 广告区域可见状态改变
     *
     * @param isVisible 广告区域是否可见
     */
    void onVisibilityChanged(boolean isVisible);

}
