// Stand-in for the Google Places web service, which can't be reached here: a small HTTP server on
// loopback that answers the three calls the app's loaders make (nearby search, text search and
// place details) from a JSON file of places named by the setting places.data (default
// stubs/places.json, read at each call). As the real service does, it refuses a page token used
// within a short delay of being handed out. The key, sensor and language parameters are taken and
// not checked. Compiled with the tests; startOnce() points the app's places.api.url at it.
package placesstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlacesStubServer implements HttpHandler {

    public static final String KEY_BASE_URL = "places.api.url";
    public static final String KEY_DATA = "places.data";
    private static final int PAGE_SIZE = 20;
    private static final long TOKEN_DELAY_MS = 500;
    private static final double EARTH_RADIUS_M = 6371008.8;
    // fields of a search result; details answer the whole place
    private static final List<String> SEARCH_FIELDS = Arrays.asList(
            "id", "icon", "name", "vicinity", "types", "reference", "geometry", "rating");

    // the places still to come for each page token handed out
    private final Map<String, List<JsonObject>> m_mapPages = new ConcurrentHashMap<String, List<JsonObject>>();
    // when each page token was handed out
    private final Map<String, Long> m_mapTokenTimes = new ConcurrentHashMap<String, Long>();

    /** Starts the server once for this JVM and sets places.api.url to its base URL. */
    public static synchronized String startOnce() throws IOException {
        String strUrl = System.getProperty(KEY_BASE_URL);
        if (strUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/maps/api/place/", new PlacesStubServer());
            server.start();
            strUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/place";
            System.setProperty(KEY_BASE_URL, strUrl);
        }
        return strUrl;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String strPath = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (strPath.endsWith("/details/json")) {
            answer = details(params.get("reference"));
        } else if (strPath.endsWith("/nearbysearch/json")) {
            answer = search(params, null);
        } else if (strPath.endsWith("/textsearch/json") && params.containsKey("query")) {
            answer = search(params, params.get("query").toLowerCase(Locale.ROOT));
        } else {
            answer = status("INVALID_REQUEST");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject search(Map<String, String> params, String strQuery) throws IOException {
        List<JsonObject> found;
        if (params.containsKey("pagetoken")) {
            Long nIssued = m_mapTokenTimes.get(params.get("pagetoken"));
            if (nIssued != null && System.currentTimeMillis() - nIssued < TOKEN_DELAY_MS)
                return status("INVALID_REQUEST");
            found = m_mapPages.remove(params.get("pagetoken"));
            m_mapTokenTimes.remove(params.get("pagetoken"));
            if (found == null)
                return status("INVALID_REQUEST");
        } else {
            // Text search is refused here without location and radius, and the radius cuts results
            // off. The Places text search needs only a query and uses a location and radius just
            // to bias its results.
            if (!params.containsKey("location") || !params.containsKey("radius"))
                return status("INVALID_REQUEST");
            String[] location = params.get("location").split(",");
            double lat = Double.parseDouble(location[0]);
            double lng = Double.parseDouble(location[1]);
            double radius = Double.parseDouble(params.get("radius"));
            String strTypes = params.get("types");
            List<String> types = strTypes == null || strTypes.isEmpty() ? null : Arrays.asList(strTypes.split("\\|"));
            found = new ArrayList<JsonObject>();
            // Matches keep the data file's order, whereas the Places nearby search ranks them by
            // prominence.
            for (JsonElement element : loadPlaces()) {
                JsonObject place = element.getAsJsonObject();
                if (distance(lat, lng, place) <= radius && hasType(place, types) && matches(place, strQuery)) {
                    JsonObject result = new JsonObject();
                    for (String strField : SEARCH_FIELDS)
                        if (place.has(strField))
                            result.add(strField, place.get(strField));
                    found.add(result);
                }
            }
        }
        JsonObject answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        JsonArray results = new JsonArray();
        for (JsonObject result : found.subList(0, Math.min(PAGE_SIZE, found.size())))
            results.add(result);
        answer.add("results", results);
        // A further token is handed out for as long as places remain, whereas the Places service
        // ends after 60 results in three pages.
        if (found.size() > PAGE_SIZE) {
            String strToken = UUID.randomUUID().toString();
            m_mapPages.put(strToken, new ArrayList<JsonObject>(found.subList(PAGE_SIZE, found.size())));
            m_mapTokenTimes.put(strToken, System.currentTimeMillis());
            answer.addProperty("next_page_token", strToken);
        }
        return answer;
    }

    private static JsonObject details(String strReference) throws IOException {
        for (JsonElement element : loadPlaces()) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("reference").getAsString().equals(strReference)) {
                JsonObject answer = status("OK");
                answer.add("result", place);
                return answer;
            }
        }
        return status(strReference == null ? "INVALID_REQUEST" : "NOT_FOUND");
    }

    private static JsonArray loadPlaces() throws IOException {
        String strFile = System.getProperty(KEY_DATA, "stubs/places.json");
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(strFile)), StandardCharsets.UTF_8))
                .getAsJsonArray();
    }

    // great-circle distance in metres from lat, lng to the place
    private static double distance(double lat, double lng, JsonObject place) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(location.get("lat").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(location.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    private static boolean hasType(JsonObject place, List<String> types) {
        if (types == null)
            return true;
        for (JsonElement type : place.getAsJsonArray("types"))
            if (types.contains(type.getAsString()))
                return true;
        return false;
    }

    // the name, address or a type contains the query, ignoring case
    private static boolean matches(JsonObject place, String strQuery) {
        if (strQuery == null)
            return true;
        List<JsonElement> texts = new ArrayList<JsonElement>();
        texts.add(place.get("name"));
        texts.add(place.get("vicinity"));
        texts.add(place.get("formatted_address"));
        for (JsonElement type : place.getAsJsonArray("types"))
            texts.add(type);
        for (JsonElement text : texts)
            if (text != null && text.getAsString().toLowerCase(Locale.ROOT).contains(strQuery))
                return true;
        return false;
    }

    private static JsonObject status(String strStatus) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", strStatus);
        return answer;
    }

    private static Map<String, String> parseQuery(String strRawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (strRawQuery != null)
            for (String strPair : strRawQuery.split("&")) {
                int nEquals = strPair.indexOf('=');
                if (nEquals > 0)
                    params.put(strPair.substring(0, nEquals), URLDecoder.decode(strPair.substring(nEquals + 1), "UTF-8"));
            }
        return params;
    }
}
