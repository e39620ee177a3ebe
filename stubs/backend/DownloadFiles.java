package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the file and video servers the download engine talks to:
 * <ul>
 * <li>/download/NAME: the files under stubs/data/download/, with Range answered by 206 (and 416
 * past the end); an .m3u8 index comes back with its relative lines made absolute on this server.
 * A name with no file is a stale address: 404 with a text page.</li>
 * <li>/v3/video/infos.json (videoIds=ID): the video-info reply with the fresh master and backup
 * addresses that stubs/data/download/videos.json gives for the id.</li>
 * </ul>
 */
public final class DownloadFiles {

    private DownloadFiles() {
    }

    public static void register(StubServer server) {
        server.route("/download/", DownloadFiles::file);
        server.route("/v3/video/infos.json", DownloadFiles::videoInfos);
    }

    static StubServer.Reply file(StubServer.Arrival a) throws IOException {
        File file = StubServer.dataFile(a.path.substring(1));
        if (!file.isFile()) {
            return StubServer.Reply.text(404, "<html>link expired: " + a.path + "</html>");
        }
        String name = file.getName();
        byte[] body = Files.readAllBytes(file.toPath());
        if (name.endsWith(".m3u8")) {
            String dir = "http://" + a.header("Host") + a.path.substring(0, a.path.lastIndexOf('/') + 1);
            StringBuilder index = new StringBuilder();
            for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
                index.append(line.isEmpty() || line.startsWith("#") || line.startsWith("http") ? line : dir + line).append('\n');
            }
            body = index.toString().getBytes(StandardCharsets.UTF_8);
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
        String range = a.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new StubServer.Reply(200, type, body);
        }
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Math.min(Integer.parseInt(bounds[1].trim()), body.length - 1) : body.length - 1;
        if (from >= body.length) {
            return new StubServer.Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + body.length);
        }
        return new StubServer.Reply(206, type, Arrays.copyOfRange(body, from, to + 1))
                .header("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
    }

    static StubServer.Reply videoInfos(StubServer.Arrival a) throws Exception {
        String id = a.params.get("videoIds");
        JSONObject videos = new JSONObject(StubServer.readData("download/videos.json"));
        JSONObject video = id == null ? null : videos.optJSONObject(id);
        JSONObject reply = new JSONObject();
        if (video == null) {
            reply.put("code", "E0002").put("msg", "no such video");
            return StubServer.Reply.json(reply.toString());
        }
        String base = "http://" + a.header("Host") + "/";
        JSONArray backup = new JSONArray();
        JSONArray paths = video.getJSONArray("backup");
        for (int i = 0; i < paths.length(); i++) {
            backup.put(base + paths.getString(i));
        }
        JSONObject playUrl = new JSONObject().put("master", base + video.getString("master")).put("backup", backup);
        JSONObject media = new JSONObject().put("video", new JSONObject().put("playUrl", new JSONArray().put(playUrl)));
        reply.put("code", "A0000").put("msg", "ok")
                .put("data", new JSONObject().put("medias", new JSONArray().put(media)));
        return StubServer.Reply.json(reply.toString());
    }
}
