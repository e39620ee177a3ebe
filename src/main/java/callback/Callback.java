package callback;

/**
 * Marker of the callbacks a CallbackHolder holds.
 */
public interface Callback {
}
