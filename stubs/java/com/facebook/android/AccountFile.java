// Stand-in for Facebook's old Android SDK (com.facebook.android) and for its gone service:
// the signed-in account and its friends come from a small JSON file instead of Facebook.
package com.facebook.android;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account file: {"id","name","picture","friends":[{"id","name","picture","plays"}]}. Its
 * path is the system property facebook.account (default stubs/facebook-account.json).
 */
class AccountFile {
    static final String PATH_PROPERTY = "facebook.account";
    static final String DEFAULT_PATH = "stubs/facebook-account.json";

    static class Person {
        String id;
        String name;
        String picture;
        boolean plays;
    }

    Person user = new Person();
    List<Person> friends = new ArrayList<Person>();

    /** Reads the file anew on every call, so edits to it show at once. */
    static AccountFile load() throws IOException {
        String path = System.getProperty(PATH_PROPERTY, DEFAULT_PATH);
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            AccountFile account = new AccountFile();
            account.user = person(json);
            JSONArray list = json.optJSONArray("friends");
            for (int i = 0; list != null && i < list.length(); i++) {
                account.friends.add(person(list.getJSONObject(i)));
            }
            return account;
        } catch (JSONException e) {
            throw new IOException("Bad account file " + path + ": " + e.getMessage());
        } finally {
            in.close();
        }
    }

    /** The account whose token this is, or null if none is (no token, wrong token, no file). */
    static AccountFile forToken(String token) {
        if (token == null) {
            return null;
        }
        try {
            AccountFile account = load();
            return token.equals(account.token()) ? account : null;
        } catch (IOException e) {
            return null;
        }
    }

    String token() {
        return "token-" + user.id;
    }

    /** The user or one of the user's friends with this id, or null. */
    Person find(String id) {
        if (user.id.equals(id)) {
            return user;
        }
        for (Person p : friends) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static Person person(JSONObject json) throws JSONException {
        Person p = new Person();
        p.id = json.getString("id");
        p.name = json.getString("name");
        p.picture = json.optString("picture", "");
        p.plays = json.optBoolean("plays", false);
        return p;
    }
}
