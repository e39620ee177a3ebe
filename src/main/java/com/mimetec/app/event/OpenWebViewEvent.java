/*
 * Immutable message telling a subscriber which of two pages, PRIVACY or SERVICE, to open. The type
 * is fixed at construction.
 */
package com.mimetec.app.event;

/**
 * 打开网页事件：隐私政策、用户协议，由订阅者打开全局配置下发的地址
 */
public class OpenWebViewEvent {

    public enum EventType {
        PRIVACY, SERVICE
    }

    private final EventType type;

    public OpenWebViewEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
