/*
 * Stand-in for SoundCloud's API, which can't be had here: a small HTTPS server on 127.0.0.1:443
 * that answers the app's two calls, the track search and a track's stream, from catalogue.json
 * beside it. The app keeps its URLs: the JVM that runs it maps api.soundcloud.com to this machine
 * (-Djdk.net.hosts.file=stubs/soundcloud/hosts) and trusts this server's certificate
 * (-Djavax.net.ssl.trustStore=stubs/soundcloud/api.soundcloud.com.p12, password "standin").
 * Paths are taken from the project root.
 */
package soundcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundCloudStandIn {
    static final String DIR = "stubs/soundcloud/";
    static final char[] PASSWORD = "standin".toCharArray();
    static final Pattern STREAM = Pattern.compile("/tracks/(\\d+)/stream");

    private final Set<String> clientIds;
    private JSONArray catalogue;
    private HttpsServer server;

    /** A server that accepts these client ids and refuses every other. */
    public SoundCloudStandIn(String... clientIds) {
        this.clientIds = new HashSet<>(Arrays.asList(clientIds));
    }

    public static void main(String[] args) throws Exception {
        new SoundCloudStandIn(args).start();
        System.out.println("SoundCloud stand-in on https://127.0.0.1:443, accepting " + Arrays.toString(args));
    }

    public void start() throws Exception {
        catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(DIR + "catalogue.json")), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "api.soundcloud.com.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Matcher stream = STREAM.matcher(exchange.getRequestURI().getPath());
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (!clientIds.contains(query.get("client_id"))) {
                status = 401;
                body = "{\"error\": \"client_id not accepted\"}".getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestURI().getPath().equals("/tracks.json")) {
                body = search(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("limit", "50")))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (stream.matches() && track(Long.parseLong(stream.group(1))) != null) {
                type = "audio/wav";
                // Every accepted stream request gets the same track.wav whatever its id, where
                // SoundCloud streams each track's own audio; an id missing from catalogue.json
                // gives 404 instead.
                body = Files.readAllBytes(Paths.get(DIR + "track.wav"));
            } else {
                status = 404;
                body = "{\"error\": \"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            body = ("{\"error\": " + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The tracks whose title or user name holds words of q, those holding more of them first. */
    private JSONArray search(String q, int limit) throws JSONException {
        Set<String> words = words(q);
        List<JSONObject> found = new ArrayList<>();
        Map<JSONObject, Integer> held = new HashMap<>();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject track = catalogue.getJSONObject(i);
            Set<String> names = words(track.getString("title") + " " + track.getJSONObject("user").getString("username"));
            names.retainAll(words);
            if (!names.isEmpty()) {
                found.add(track);
                held.put(track, names.size());
            }
        }
        found.sort((a, b) -> held.get(b) - held.get(a));
        JSONArray answer = new JSONArray();
        for (JSONObject track : found.subList(0, Math.min(limit, found.size()))) {
            // Each result carries only id, title, stream_url and user.username, far fewer fields
            // than the SoundCloud track objects it imitates.
            answer.put(new JSONObject()
                    .put("id", track.getLong("id"))
                    .put("title", track.getString("title"))
                    .put("stream_url", "https://api.soundcloud.com/tracks/" + track.getLong("id") + "/stream")
                    .put("user", new JSONObject().put("username", track.getJSONObject("user").getString("username"))));
        }
        return answer;
    }

    private JSONObject track(long id) throws JSONException {
        for (int i = 0; i < catalogue.length(); i++) {
            if (catalogue.getJSONObject(i).getLong("id") == id) {
                return catalogue.getJSONObject(i);
            }
        }
        return null;
    }

    private static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
