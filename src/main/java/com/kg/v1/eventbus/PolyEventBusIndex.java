/*
 * Plugs into EventBus as a subscriber index whose getSubscriberInfo returns null for every class
 * it is asked about.
 */
package com.kg.v1.eventbus;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * EventBus 订阅者索引（注解处理器生成的那份）。未收录的类返回 null，EventBus 改用反射查找其 @Subscribe 方法
 */
public class PolyEventBusIndex implements SubscriberInfoIndex {

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}
