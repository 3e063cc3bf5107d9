/*
 * Stand-in for the puzzle server that BaseLoader.BASE_URL names (the game's server is not rebuilt):
 * a small HTTP server on 127.0.0.1 answering GET <base>/images/get_limit.php, as UpdateService calls
 * it, with a JSON array of {id, date, width, height, code, type, paid, desc} read from
 * stubs/puzzleserver/puzzles.json. No parameter gives the newest page, last_date_time=X the oldest
 * page of items newer than X, up_date_time=Y the next page older than Y.
 */
package puzzleserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class PuzzleServer {
    public static final String DATA_FILE = "stubs/puzzleserver/puzzles.json";
    private static final String BASE_PATH = "/nonograms/";
    public static final int PAGE_SIZE = 40;

    private static HttpServer server;

    private PuzzleServer() {
    }

    /**
     * Starts the server on a free port of 127.0.0.1 (once) and returns its base URL, the value for
     * BaseLoader.BASE_URL.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            List<JsonElement> items = new ArrayList<>();
            try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonArray().forEach(items::add);
            }
            // Oldest first; the dates sort as text
            items.sort((a, b) -> date(a).compareTo(date(b)));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(BASE_PATH + "images/get_limit.php", exchange -> answer(exchange, items));
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String date(JsonElement item) {
        return item.getAsJsonObject().get("date").getAsString();
    }

    private static void answer(HttpExchange exchange, List<JsonElement> items) throws IOException {
        String last = null;
        String up = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                switch (pair.substring(0, eq)) {
                    case "last_date_time": last = value; break;
                    case "up_date_time": up = value; break;
                }
            }
        }
        List<JsonElement> page = new ArrayList<>();
        for (JsonElement item : items) {
            if ((last == null || date(item).compareTo(last) > 0) && (up == null || date(item).compareTo(up) < 0)) {
                page.add(item);
            }
        }
        // Newer items come from the oldest end, so refreshing again leaves no gap; the first page
        // and older pages come from the newest end.
        if (page.size() > PAGE_SIZE) {
            page = last != null ? page.subList(0, PAGE_SIZE) : page.subList(page.size() - PAGE_SIZE, page.size());
        }
        JsonArray array = new JsonArray();
        page.forEach(array::add);
        byte[] body = array.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
