/*
 * The contract shared by the manager and the concrete locator, so callers can start, stop, destroy
 * and read fixes without knowing which backend is used.
 */
package app.location;

import android.content.Context;

public interface LocationService {

    void setDebug(boolean debug);

    LocationInfo getLocationInfo();

    void start(Context context);

    void stop();

    void destroy();

    void setCallback(LocationCallback callback);

}
