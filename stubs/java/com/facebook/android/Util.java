// Stand-in for Facebook's old Android SDK (com.facebook.android) and for its gone service:
// openUrl answers the game's two FQL queries from the account file instead of the network.
package com.facebook.android;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

public final class Util {
    static final String FQL_URL = "https://api.facebook.com/method/fql.query";

    private static final Pattern PIC_QUERY = Pattern.compile(
            "\\s*select\\s+pic\\s+from\\s+profile\\s+where\\s+id\\s*=\\s*(\\d+)\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern FRIENDS_QUERY = Pattern.compile(
            "\\s*select\\s+uid\\s*,\\s*name\\s*,\\s*pic_square\\s+from\\s+user\\s+where\\s+has_added_app\\s*=\\s*1"
            + "\\s+and\\s+uid\\s+in\\s*\\(\\s*select\\s+uid2\\s+from\\s+friend\\s+where\\s+uid1\\s*==?\\s*(\\d+)\\s*\\)\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE);

    private Util() {
    }

    /**
     * Parses a Facebook answer. "false" and error objects (Graph "error" or REST
     * "error_code"/"error_msg") raise FacebookError; anything else must be a JSON object.
     * Text after the object (as in "{...}]") is ignored.
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        if (response.equals("false")) {
            throw new FacebookError("request failed");
        }
        if (response.equals("true")) {
            response = "{\"value\" : true}";
        }
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.optJSONObject("error");
            throw new FacebookError(error != null ? error.optString("message", "error") : json.getString("error"));
        }
        if (json.has("error_code") || json.has("error_msg")) {
            throw new FacebookError(json.optString("error_msg", "error " + json.optString("error_code")));
        }
        return json;
    }

    /**
     * The old REST call. Only fql.query is served, from the account file: the profile picture
     * query and the friends-who-play query the game sends.
     */
    public static String openUrl(String url, String method, Bundle params)
            throws MalformedURLException, IOException {
        // The method argument is ignored here, whereas the SDK's openUrl uses it to pick GET or
        // POST for a real HTTP request.
        if (!url.startsWith(FQL_URL)) {
            throw new IOException("No stand-in for " + url + " (Facebook's old service is gone)");
        }
        String token = params.getString("access_token");
        AccountFile account = AccountFile.forToken(token);
        if (account == null) {
            return restError(190, "Invalid OAuth access token.");
        }
        String query = params.getString("query");
        if (query == null) {
            query = "";
        }
        try {
            Matcher m = PIC_QUERY.matcher(query);
            if (m.matches()) {
                JSONArray rows = new JSONArray();
                AccountFile.Person p = account.find(m.group(1));
                if (p != null) {
                    rows.put(new JSONObject().put("pic", p.picture));
                }
                return rows.toString();
            }
            m = FRIENDS_QUERY.matcher(query);
            if (m.matches()) {
                JSONArray rows = new JSONArray();
                if (account.user.id.equals(m.group(1))) {
                    for (AccountFile.Person f : account.friends) {
                        if (f.plays) {
                            JSONObject row = new JSONObject();
                            row.put("uid", f.id);
                            row.put("name", f.name);
                            row.put("pic_square", f.picture);
                            rows.put(row);
                        }
                    }
                }
                return rows.toString();
            }
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
        return restError(601, "Parser error: unexpected query: " + query);
    }

    private static String restError(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("error_msg", message).toString();
        } catch (JSONException e) {
            return "{\"error_code\":" + code + "}";
        }
    }
}
