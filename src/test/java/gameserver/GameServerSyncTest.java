package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.Host;

/** The sync as PuzzleSync sends it, through ApiClient, answered from a data file. */
@RunWith(RobolectricTestRunner.class)
public class GameServerSyncTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        File dir = Files.createTempDirectory("gs").toFile();
        StringBuilder games = new StringBuilder("[");
        for (int id = 1; id <= 3; id++) {
            games.append(id > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"gmdate\":\"").append(id * 1000)
                    .append("\",\"valword\":\"CAT\",\"board\":\"CAT,XXX,YYY\",\"bst_time\":\"60\",\"themename\":\"T").append(id).append("\"}");
        }
        Files.write(new File(dir, "games.json").toPath(), games.append("]").toString().getBytes(StandardCharsets.UTF_8));
        server = Host.startServer(dir);
    }

    @After
    public void stop() {
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        server.stop();
    }

    private JSONObject post(JSONObject payload) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        ApiClient.getInstance().post("https://www.letterapp.example/engine/index.php", RuntimeEnvironment.getApplication(),
                payload.put("action", "getgames").put("ver", "1.0"), (ok, json) -> reply[0] = ok ? json : new JSONObject());
        Host.idleUntil(() -> reply[0] != null, 10000);
        assertEquals("Success", reply[0].getString("check"));
        assertEquals("3000", reply[0].getString("updtdate"));
        return reply[0];
    }

    private static String ids(JSONObject reply) throws Exception {
        JSONArray games = reply.getJSONArray("games");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < games.length(); i++) {
            JSONObject g = games.getJSONObject(i);
            assertTrue(g.has("gmdate") && g.has("valword") && g.has("board") && g.has("bst_time") && g.has("themename"));
            s.append(g.getString("id"));
        }
        return s.toString();
    }

    @Test
    public void fullSyncReturnsTheGamesTheAppLacks() throws Exception {
        assertEquals("23", ids(post(new JSONObject().put("flag", 1).put("date", "").put("ids", "1"))));
        assertEquals("123", ids(post(new JSONObject().put("flag", 1).put("date", "").put("ids", ""))));
    }

    @Test
    public void incrementalSyncReturnsTheGamesAfterTheDate() throws Exception {
        assertEquals("3", ids(post(new JSONObject().put("flag", 0).put("date", "2000").put("update", 1))));
        assertEquals("", ids(post(new JSONObject().put("flag", 0).put("date", "3000").put("update", 1))));
    }
}
