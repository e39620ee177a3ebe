/*
 * A process-wide singleton that forwards every LocationService call to a delegate created on the
 * first start. Only start creates the delegate, so setDebug and setCallback calls made before it
 * are dropped, and getLocationInfo returns null until then.
 */
package app.location;

import android.content.Context;

public class LocationManager implements LocationService {

    private static LocationManager INSTANCE = new LocationManager();
    private LocationService delegate;

    private LocationManager() {}

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new locator on each call; the manager calls it only when no delegate exists yet.
     */
    public static LocationService createDelegate() {
        return new AmapLocator();
    }

    @Override
    public void setDebug(boolean debug) {
        if (delegate != null) {
            delegate.setDebug(debug);
        }
    }

    @Override
    public LocationInfo getLocationInfo() {
        return delegate != null ? delegate.getLocationInfo() : null;
    }

    @Override
    public void start(Context context) {
        if (delegate == null) {
            delegate = createDelegate();
        }
        delegate.start(context);
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    @Override
    public void destroy() {
        // The delegate is kept after destroy, so a later start reuses it and it rebuilds its own
        // client.
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void setCallback(LocationCallback callback) {
        if (delegate != null) {
            delegate.setCallback(callback);
        }
    }
}
