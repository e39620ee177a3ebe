/*
 * Carries whether the global config fetch succeeded, for EventBus subscribers.
 */
package com.mimetec.app.event;

public class ConfigResultEvent {
    boolean success;

    public ConfigResultEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
