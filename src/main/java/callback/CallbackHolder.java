package callback;

/**
 * Holds the one callback that events are forwarded to; the host sets it.
 */
public class CallbackHolder<T extends Callback> {

    protected T callback;

    public void setCallback(T callback) {
        // Replaces any earlier callback; passing null clears it.
        this.callback = callback;
    }
}
