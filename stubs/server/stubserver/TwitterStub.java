// Stand-in for Twitter's API (OAuth 1.0a PIN flow and statuses/update), part of the stand-in
// server for the game's ranking / ads servers and Twitter, used by the tests and the start command.
// It answers the plain-http URLs twitter4j-core 2.2.6 calls by default (api.twitter.com).
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps request tokens with their PINs, issued access tokens and posted status texts in memory
 * behind one lock, and answers the OAuth PIN flow and status posts from them; each request token
 * can be exchanged only once for an access token, and a status post must carry that access token.
 */
final class TwitterStub {
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pins = new HashMap<>();   // request token -> PIN
    private final Set<String> accessTokens = new HashSet<>();
    private final List<String> statuses = new ArrayList<>();
    private long nextStatusId = 100000;

    synchronized List<String> statuses() { return new ArrayList<>(statuses); }

    synchronized StubServer.Reply handle(String method, String path, Map<String, String> query,
                                         Map<String, String> body, String authorization) {
        Map<String, String> oauth = oauthHeader(authorization);
        boolean post = method.equals("POST");
        switch (path) {
            case "/oauth/request_token":
                // Unlike Twitter, which verifies the OAuth signature and consumer key, this stub
                // only checks that a consumer key parameter is present, and the token secrets it
                // returns are never checked.
                if (!post || !oauth.containsKey("oauth_consumer_key")) return unauthorized("Missing OAuth consumer key");
                String token = randomHex(20);
                pins.put(token, String.valueOf(1000000 + random.nextInt(9000000)));
                return form("oauth_token=" + token + "&oauth_token_secret=" + randomHex(20) + "&oauth_callback_confirmed=true");
            case "/oauth/authorize":
                String pin = pins.get(query.get("oauth_token"));
                if (pin == null) return StubServer.Reply.text(404, "Unknown request token");
                return new StubServer.Reply(200, "text/html; charset=UTF-8", StubServer.utf8(
                        "<html><head><title>Twitter / Authorize an application</title></head><body>"
                        + "<p>You've granted access. Next, return to the application and enter this PIN:</p>"
                        + "<div id=\"oauth_pin_box\"><code id=\"oauth_pin\">" + pin + "</code></div></body></html>"));
            case "/oauth/access_token":
                String requestToken = oauth.get("oauth_token");
                String verifier = oauth.getOrDefault("oauth_verifier", body.get("oauth_verifier"));
                if (!post || requestToken == null || verifier == null || !verifier.equals(pins.get(requestToken))) {
                    return unauthorized("Invalid / expired Token or oauth_verifier");
                }
                pins.remove(requestToken);
                String access = "1-" + randomHex(20);
                accessTokens.add(access);
                return form("oauth_token=" + access + "&oauth_token_secret=" + randomHex(20) + "&user_id=1&screen_name=player");
            case "/1/statuses/update.json":
                if (!post) return null;
                if (!accessTokens.contains(oauth.get("oauth_token"))) {
                    return new StubServer.Reply(401, "application/json; charset=UTF-8", StubServer.utf8(
                            "{\"error\":\"Could not authenticate you.\",\"request\":\"/1/statuses/update.json\"}"));
                }
                String text = body.get("status");
                if (text == null || text.isEmpty()) return StubServer.Reply.text(403, "Missing status");
                // Duplicate and over-long texts are stored and accepted here, whereas Twitter's v1
                // API rejected them.
                statuses.add(text);
                return new StubServer.Reply(200, "application/json; charset=UTF-8", StubServer.utf8(statusJson(nextStatusId++, text)));
            default:
                return null;
        }
    }

    /** The status object as Twitter's API v1 returned it (the fields twitter4j 2.2.6 reads). */
    private static String statusJson(long id, String text) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = f.format(new Date());
        String user = "{\"id\":1,\"id_str\":\"1\",\"name\":\"player\",\"screen_name\":\"player\",\"location\":\"\","
                + "\"description\":\"\",\"url\":null,\"protected\":false,\"followers_count\":0,\"friends_count\":0,"
                + "\"favourites_count\":0,\"statuses_count\":1,\"listed_count\":0,\"utc_offset\":0,\"time_zone\":null,"
                + "\"geo_enabled\":false,\"verified\":false,\"lang\":\"en\",\"created_at\":\"" + now + "\","
                + "\"profile_image_url\":\"http://profile.example/pictures/player.png\"}";
        return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + json(text) + "\",\"created_at\":\"" + now + "\","
                + "\"source\":\"web\",\"truncated\":false,\"favorited\":false,\"retweeted\":false,\"retweet_count\":0,"
                + "\"in_reply_to_status_id\":null,\"in_reply_to_user_id\":null,\"in_reply_to_screen_name\":null,"
                + "\"geo\":null,\"coordinates\":null,\"place\":null,\"contributors\":null,\"user\":" + user + "}";
    }

    /** Parameters of an "OAuth k="v", ..." Authorization header, percent-decoded. */
    private static Map<String, String> oauthHeader(String header) {
        Map<String, String> m = new HashMap<>();
        if (header == null || !header.startsWith("OAuth ")) return m;
        Matcher p = OAUTH_PARAM.matcher(header);
        while (p.find()) m.put(p.group(1), URLDecoder.decode(p.group(2), StandardCharsets.UTF_8));
        return m;
    }

    private static StubServer.Reply form(String s) {
        return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8(s));
    }

    private static StubServer.Reply unauthorized(String why) { return StubServer.Reply.text(401, why); }

    private String randomHex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    private static String json(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }
}
