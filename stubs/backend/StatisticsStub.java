package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's statistics paths, as paths of the back-end stand-in. What arrives is
 * kept by the server (received(prefix)), so a run can show each report:
 * <ul>
 * <li>/collect/event: the log uploader's batch, form or JSON field "logs" (a JSON array of lines);</li>
 * <li>/ad/event: one ad event {params:{eventId, parameters}, common:{...}};</li>
 * <li>/game/event: app start / exit {params:{event:[{eventId, ...}]}, common:{...}};</li>
 * <li>/track/: third-party tracking addresses (GET), answered with an empty 200.</li>
 * </ul>
 * A statistics body without the common-parameter signature, or not of its path's shape, gets E0001.
 */
final class StatisticsStub {

    private StatisticsStub() {
    }

    static void register(StubServer server) {
        server.route("/collect/event", StatisticsStub::logs);
        server.route("/ad/event", StatisticsStub::adEvent);
        server.route("/game/event", StatisticsStub::gameEvent);
        server.route("/track/", a -> StubServer.Reply.text(200, ""));
    }

    static StubServer.Reply logs(StubServer.Arrival a) throws Exception {
        JSONArray logs = new JSONArray(a.params.containsKey("logs") ? a.params.get("logs") : "x");
        return StubServer.ok(new JSONObject().put("accepted", logs.length()));
    }

    static StubServer.Reply adEvent(StubServer.Arrival a) throws Exception {
        JSONObject params = statistic(a);
        String eventId = params == null ? "" : params.optString("eventId");
        if (eventId.isEmpty() || params.optJSONObject("parameters") == null) {
            return StubServer.answer("E0001", "bad ad event", null);
        }
        return StubServer.ok(new JSONObject().put("eventId", eventId));
    }

    static StubServer.Reply gameEvent(StubServer.Arrival a) throws Exception {
        JSONObject params = statistic(a);
        JSONArray events = params == null ? null : params.optJSONArray("event");
        if (events == null || events.length() == 0) {
            return StubServer.answer("E0001", "bad game event", null);
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            ids.put(events.getJSONObject(i).getString("eventId"));
        }
        return StubServer.ok(new JSONObject().put("eventIds", ids));
    }

    /** The "params" object of a signed statistics body with its "common" block, else null. */
    private static JSONObject statistic(StubServer.Arrival a) throws Exception {
        if (!a.signValid() || !a.text.trim().startsWith("{")) {
            return null;
        }
        JSONObject body = new JSONObject(a.text);
        return body.optJSONObject("common") == null ? null : body.optJSONObject("params");
    }
}
