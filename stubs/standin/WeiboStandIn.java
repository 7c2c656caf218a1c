// Stand-in for Weibo's API on https://api.weibo.com/2/ (stubs/hosts): users/show.json and
// friendships/friends/bilateral.json, answered from the few accounts it holds, each with its access token
// and whom it follows, and messages/invite.json (on m.api.weibo.com) from the token's account to the uid's.
// A request carrying another access_token than its uid's account (for an invitation: no account's) gets
// Weibo's error JSON.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeiboStandIn implements HttpHandler {
    public static class Account {
        public final String idstr;
        public final String screenName;
        public final String name;
        public final String gender;
        public final String lang;
        public final String description;
        public final String token;
        final List<String> follows;

        Account(String idstr, String screenName, String name, String gender, String lang, String description,
                String token, String... follows) {
            this.idstr = idstr;
            this.screenName = screenName;
            this.name = name;
            this.gender = gender;
            this.lang = lang;
            this.description = description;
            this.token = token;
            this.follows = Arrays.asList(follows);
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("id", Long.parseLong(idstr)).put("idstr", idstr).put("screen_name", screenName)
                    .put("name", name).put("gender", gender).put("lang", lang).put("description", description);
        }
    }

    public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();

    static {
        add(new Account("5001", "Mei", "mei", "f", "zh-cn", "", "mei-token", "5002", "5003"));
        add(new Account("5002", "Lei", "lei", "m", "zh-cn", "Hub player", "lei-token", "5001"));
        add(new Account("5003", "Fang", "fang", "f", "zh-tw", "", "fang-token"));
    }

    private static void add(Account account) {
        ACCOUNTS.put(account.idstr, account);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String raw = "POST".equals(exchange.getRequestMethod()) ? StandIns.body(exchange) : exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length == 2 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        try {
            Account user = ACCOUNTS.get(query.get("uid"));
            if (path.equals("/2/messages/invite.json")) {
                invite(exchange, user, query.get("access_token"), path);
            } else if (!path.equals("/2/users/show.json") && !path.equals("/2/friendships/friends/bilateral.json")) {
                error(exchange, 404, 10014, "Request Api not found!", path);
            } else if (user == null) {
                error(exchange, 400, 20003, "User does not exists!", path);
            } else if (!user.token.equals(query.get("access_token"))) {
                error(exchange, 403, 21332, "invalid_access_token", path);
            } else if (path.equals("/2/users/show.json")) {
                send(exchange, 200, user.toJson());
            } else {
                // friends: whom the user follows and who follow the user back
                JSONArray users = new JSONArray();
                // All mutual follows come back in one answer, and the count and page parameters
                // that Weibo's bilateral.json takes for paging are ignored.
                for (String uid : user.follows) {
                    Account followed = ACCOUNTS.get(uid);
                    if (followed != null && followed.follows.contains(user.idstr)) {
                        users.put(followed.toJson());
                    }
                }
                send(exchange, 200, new JSONObject().put("users", users).put("total_number", users.length()));
            }
        } catch (Exception e) {
            StandIns.send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }

    private static void invite(HttpExchange exchange, Account recipient, String token, String path) throws Exception {
        for (Account sender : ACCOUNTS.values()) {
            if (sender.token.equals(token)) {
                if (recipient == null) {
                    error(exchange, 400, 20003, "User does not exists!", path);
                } else {
                    send(exchange, 200, new JSONObject().put("Recipient_id", Long.parseLong(recipient.idstr)));
                }
                return;
            }
        }
        error(exchange, 403, 21332, "invalid_access_token", path);
    }

    private static void error(HttpExchange exchange, int status, int code, String error, String path) throws Exception {
        send(exchange, status, new JSONObject().put("error", error).put("error_code", code).put("request", path));
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        StandIns.send(exchange, status, "application/json", json.toString().getBytes("UTF-8"));
    }
}
