/*
 * Drives the app's LocationManager under Robolectric, using a shadowed Geocoder and a shadowed
 * system location service. Each round calls start and then idles the main looper so queued work
 * runs. With no fix, nothing reaches the callback. A network fix yields one LocationInfo filled
 * from the fix and from the reverse-geocoded address. Once the fix is cleared, there is no second
 * callback and the held info keeps its values.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationManagerTest.CityGeocoder.class)
public class LocationManagerTest {

    /** A geocoder that names the place after the coordinates it is asked about. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * The shadow reports a geocoder as present so that code which checks isPresent goes on to
         * ask for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The place names contain the coordinates, so the test can tell the address came from
            // this fix: latitude 31.5 gives "province 31.5" and longitude 120.25 gives "city
            // 120.25".
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("province " + latitude);
            address.setLocality("city " + longitude);
            address.setAddressLine(0, "road 7, city " + longitude);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void oneFixIsCopiedIntoTheInfoAndHandedToTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = LocationManager.getInstance();
        List<LocationInfo> heard = new ArrayList<>();
        // The callback is registered after start but before the looper idles, so anything start
        // posts to the main thread is delivered to it.
        manager.start(app);
        manager.setCallback(heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        // no provider has a fix yet: the error fix is not handed on as a place
        assertEquals(0, heard.size());

        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(120.25);
        fix.setAccuracy(35f);
        fix.setTime(1700000000000L);
        // The shadow's last known network location is what the next start can read.
        shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        // A second start makes the manager read the providers again, and this time it finds the
        // fix.
        manager.start(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        LocationInfo info = manager.getLocationInfo();
        // assertSame shows that the callback receives the manager's own LocationInfo object, so a
        // later change to it is seen by both holders.
        assertSame(info, heard.get(0));
        assertEquals(31.5, info.getLatitude(), 0);
        assertEquals(120.25, info.getLongitude(), 0);
        assertEquals(35f, info.getAccuracy(), 0);
        assertEquals(1700000000000L, info.getTime());
        assertEquals("province 31.5", info.getProvince());
        assertEquals("city 120.25", info.getCity());
        assertEquals("road 7, city 120.25", info.getAddress());
        // The manager records location type 2 for this network fix.
        assertEquals(2, info.getLocationType());

        // the fix is gone again: the last place is kept
        shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, null);
        // The third start, with no fix, must neither call back nor overwrite the fields of the
        // info handed out before.
        manager.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(31.5, info.getLatitude(), 0);
        assertEquals("city 120.25", info.getCity());
        manager.destroy();
    }
}
