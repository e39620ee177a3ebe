package backend;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Stand-in for the server's global config path (/v1/config/global): answers the config of
 * stubs/data/config/global.json. Its game-bundle section names a file under stubs/data/static/;
 * the answer gives that file's address on this server and its md5.
 */
final class ConfigStub {

    private ConfigStub() {
    }

    static StubServer.Reply globalConfig(StubServer.Arrival arrival) throws Exception {
        JSONObject data = new JSONObject(StubServer.readData("config/global.json"));
        JSONObject plugin = data.optJSONObject("gamePlugin");
        if (plugin != null) {
            String path = plugin.getString("url");
            File file = StubServer.dataFile(path);
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            plugin.put("url", StubServer.get().baseUrl() + path);
            plugin.put("md5", String.format("%032x", new BigInteger(1, digest)));
        }
        return StubServer.ok(data);
    }
}
