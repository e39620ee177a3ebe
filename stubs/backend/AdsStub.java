package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the server's ad paths (/game/ads/): the ad list of a position comes from
 * stubs/data/ads/positions.json (position -> ads), each ad stamped with the requested position and a
 * fresh view id (tracking addresses in it that are paths of this server made absolute); a position the file does not name has no ads. The play report is taken (kept among
 * the arrivals) and answered ok.
 */
final class AdsStub {

    private static final AtomicInteger views = new AtomicInteger();

    private AdsStub() {
    }

    static StubServer.Reply ads(StubServer.Arrival arrival) throws Exception {
        JSONObject data = new JSONObject();
        if (arrival.path.startsWith("/game/ads/configs")) {
            String pos = arrival.params.get("ads_pos_id");
            JSONArray listed = new JSONObject(StubServer.readData("ads/positions.json")).optJSONArray(String.valueOf(pos));
            JSONArray ads = new JSONArray();
            for (int i = 0; listed != null && i < listed.length(); i++) {
                JSONObject ad = new JSONObject(listed.getJSONObject(i).toString());
                ad.put("ads_pos_id", Integer.parseInt(pos));
                ad.put("view_id", "v" + pos + "-" + views.incrementAndGet());
                trackingOnThisServer(ad.optJSONObject("monitor_info"));
                ads.put(ad);
            }
            data.put("ads", ads);
        }
        return StubServer.ok(data);
    }

    /** Tracking addresses in the data file are paths of this server (/track/...): made absolute. */
    private static void trackingOnThisServer(JSONObject monitor) throws Exception {
        for (int k = 0; monitor != null && k < monitor.names().length(); k++) {
            JSONArray urls = monitor.optJSONArray(monitor.names().getString(k));
            for (int i = 0; urls != null && i < urls.length(); i++) {
                if (urls.get(i) instanceof String && !urls.getString(i).startsWith("http")) {
                    urls.put(i, StubServer.get().baseUrl() + urls.getString(i));
                }
            }
        }
    }
}
