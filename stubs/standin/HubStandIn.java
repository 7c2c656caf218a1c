// Stand-in for the Hub web's app API on https://app.studio.example/: the members the app's own code asks for,
// answered from a small set of users it holds. A request's user is the one of its peppermint cookie.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class HubStandIn implements HttpHandler {
    public static class User {
        public final String uid;
        public final String id;
        public final String session;
        final Color color;
        final List<String> friends;
        public volatile String pushToken;

        public User(String uid, String id, String session, Color color, String... friends) {
            this.uid = uid;
            this.id = id;
            this.session = session;
            this.color = color;
            this.friends = Arrays.asList(friends);
        }

        // the avatar's URL, served by search/picture/UID
        String pictureUrl() {
            return "https://app.studio.example/search/picture/" + uid;
        }
    }

    public static final Map<String, User> USERS = new LinkedHashMap<String, User>();

    static {
        add(new User("1001", "alice", "alice-session", Color.RED, "1002", "1003"));
        add(new User("1002", "albert", "albert-session", Color.GREEN));
        add(new User("1003", "bob", "bob-session", Color.BLUE, "1001"));
    }

    private static void add(User user) {
        USERS.put(user.uid, user);
    }

    // the user of the request's peppermint cookie
    static User requestUser(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("peppermint")) {
                    for (User user : USERS.values()) {
                        if (user.session.equals(pair[1])) {
                            return user;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        User user = requestUser(exchange);
        try {
            if (path.equals("/app/me")) {
                StandIns.body(exchange);
                if (user == null) {
                    sendJson(exchange, error("app/me", 401, "not logged in"));
                } else {
                    sendJson(exchange, new JSONObject().put("id", user.id).put("picture", user.pictureUrl()));
                }
            } else if (path.equals("/app/update_pushtoken")) {
                JSONObject request = new JSONObject(StandIns.body(exchange));
                if (user == null) {
                    sendJson(exchange, error("app/update_pushtoken", 401, "not logged in"));
                } else {
                    user.pushToken = request.getString("token");
                    sendJson(exchange, new JSONObject().put("type", "app/update_pushtoken").put("error_code", 0));
                }
            } else if (path.equals("/search/ajax_get_search_user")) {
                String word = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^word=", ""), "UTF-8");
                JSONArray found = new JSONArray();
                for (User each : USERS.values()) {
                    if (!word.isEmpty() && each.id.contains(word.toLowerCase())) {
                        boolean friend = user != null && user.friends.contains(each.uid);
                        found.put(new JSONObject().put("Id", each.id).put("Uid", each.uid).put("FriendStatus", friend ? "1" : "0"));
                    }
                }
                StandIns.send(exchange, 200, "application/json", found.toString().getBytes("UTF-8"));
            } else if (path.startsWith("/search/picture/") && USERS.containsKey(path.substring(16))) {
                StandIns.send(exchange, 200, "image/png", picture(USERS.get(path.substring(16))));
            } else {
                StandIns.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (Exception e) {
            StandIns.send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }

    static JSONObject error(String type, int code, String msg) throws Exception {
        return new JSONObject().put("type", type).put("error_code", code).put("error_msg", msg);
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        StandIns.send(exchange, 200, "application/json", json.toString().getBytes("UTF-8"));
    }

    // the user's avatar: a square of the user's colour
    private static byte[] picture(User user) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, user.color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
