/*
 * The backend stand-in's state: what seed.json holds, kept in memory and changed by the requests.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public final JsonObject data;
    public final Sms sms = new Sms();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Store(JsonObject data) {
        this.data = data;
    }

    static Store seeded() {
        return new Store(JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** One of the seed's lists, by name (brokers, departs, cars, ...). */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> objects(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public JsonObject find(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : objects(list)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public int newId() {
        return nextId++;
    }

    /** Issues a new session token for a broker. */
    public String issueToken(JsonObject broker) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, broker.get("id").getAsInt());
        return token;
    }

    public JsonObject brokerByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find("brokers", "id", String.valueOf(id));
    }

    /** The usual answer: errorCode 0 and the data. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorText", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** A refusal: errorCode 1 and the reason. */
    public static JsonObject fail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 1);
        o.addProperty("errorText", text);
        return o;
    }

    /** A stored number, 0 when absent or null. */
    public static double num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsDouble() : 0;
    }

    /** Money to two decimals. */
    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JsonArray arrayOf(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** Stand-in for the SMS gateway: draws a code per request, prints it and keeps it for five minutes. */
    public class Sms {
        private static final long VALID_MS = 5 * 60 * 1000;
        private final Map<String, String> codes = new HashMap<>();
        private final Map<String, Long> sentAt = new HashMap<>();

        public String send(String phone) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            sentAt.put(phone, System.currentTimeMillis());
            System.out.println("[sms] code for " + phone + ": " + code);
            return code;
        }

        public String last(String phone) {
            return codes.get(phone);
        }

        /** True when the code is the one last sent to the phone and still valid; a code serves once. */
        public boolean use(String phone, String code) {
            String sent = codes.get(phone);
            if (sent == null || !sent.equals(code) || System.currentTimeMillis() - sentAt.get(phone) > VALID_MS) {
                return false;
            }
            codes.remove(phone);
            return true;
        }

        /** Ages the code as if it had been sent that long ago (for the expiry rule). */
        public void age(String phone, long ms) {
            if (sentAt.containsKey(phone)) {
                sentAt.put(phone, sentAt.get(phone) - ms);
            }
        }
    }
}
