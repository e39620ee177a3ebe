/*
 * Receives the shared LocationInfo each time a location fix is published.
 */
package app.location;

public interface LocationCallback {

    void onLocation(LocationInfo info);

}
