package util;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
