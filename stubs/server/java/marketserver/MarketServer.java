package marketserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the market server (not available here), on 127.0.0.1 at the port of the setting
 * market.port (0 or unset: a free one). It answers the app's JSON POSTs by their "header": its
 * line list (itself), device accounts kept in memory (getAccount, registerAccount, bindChipId,
 * authMacSnChipId, getAccountInfo), the catalogue of data/catalogue.json for a correctly signed
 * getAppMarket, update info, and activation codes (bindAccount), which it always refuses: that is
 * a licence check. Registration and sign-in only let the app run. GET /files/NAME serves the APK
 * and image files of files/, whose sizes the catalogue gives.
 */
public class MarketServer {
    /** The fixed prefix of the getAppMarket sign, as the app computes it. */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    private final HttpServer mServer;
    private final Path mDir;
    private final Map<String, String> mChipByUid = new ConcurrentHashMap<>();
    /** Every request body received, in order. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();

    public MarketServer() throws IOException {
        mDir = Paths.get(System.getProperty("market.dir", "stubs/server"));
        int port = Integer.getInteger("market.port", 0);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (HttpExchange ex = exchange) {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                Path file = mDir.resolve("files").resolve(Paths.get(path.substring(7)).getFileName());
                boolean found = Files.isRegularFile(file);
                send(ex, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
            byte[] answer;
            int code = 200;
            try (InputStream in = ex.getRequestBody()) {
                JsonObject request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                requests.add(request);
                answer = answer(request.get("header").getAsString(), request).toString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                code = 500;
                answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            send(ex, code, answer);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one request; a RuntimeException answers HTTP 500. */
    protected JsonObject answer(String header, JsonObject request) throws IOException {
        String uid = request.get("uid").getAsString();
        JsonObject data = request.getAsJsonObject("data");
        switch (header) {
            case "getDomainList": {
                JsonArray lines = new JsonArray();
                lines.add(url());
                return success(lines);
            }
            case "getAccount":
            case "getAccountInfo":
                return mChipByUid.containsKey(uid) ? success(account(uid)) : error("account not exist");
            case "registerAccount":
                mChipByUid.putIfAbsent(uid, "");
                return success(account(uid));
            case "bindChipId":
                if (!mChipByUid.containsKey(uid)) {
                    return error("account not exist");
                }
                mChipByUid.put(uid, data.get("chipId").getAsString());
                return success(account(uid));
            case "authMacSnChipId":
                return data.get("chipId").getAsString().equals(mChipByUid.get(uid))
                        ? success(account(uid)) : error("device not authorized");
            case "bindAccount":
                return error("invalid activation code");
            case "getAppMarket":
                return appMarket(uid, data);
            case "checkUpdate": {
                JsonObject update = catalogue().getAsJsonObject("updates").getAsJsonObject(data.get("client").getAsString());
                if (update == null) {
                    return error("no update for this client");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("ver", update.get("ver").getAsString());
                answer.addProperty("url", fileUrl(update.get("file").getAsString()));
                return success(answer);
            }
            default:
                return error("unknown header " + header);
        }
    }

    private JsonObject appMarket(String uid, JsonObject data) throws IOException {
        String sign = md5(md5(SIGN_SALT + data.get("time").getAsString() + uid));
        if (!sign.equals(data.get("sign").getAsString())) {
            return error("sign error");
        }
        JsonArray apps = new JsonArray();
        for (JsonElement element : catalogue().getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            String file = app.remove("file").getAsString();
            app.addProperty("url", fileUrl(file));
            app.addProperty("filesize", String.valueOf(Files.size(mDir.resolve("files").resolve(file))));
            app.addProperty("img", fileUrl(app.get("img").getAsString()));
            if (app.has("banner_img")) {
                app.addProperty("banner_img", fileUrl(app.get("banner_img").getAsString()));
            }
            apps.add(app);
        }
        JsonObject answer = new JsonObject();
        answer.add("page", data.get("page"));
        answer.add("apps", apps);
        return success(answer);
    }

    private JsonObject catalogue() throws IOException {
        return JsonParser.parseString(Files.readString(mDir.resolve("data/catalogue.json"))).getAsJsonObject();
    }

    private String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    private JsonObject account(String uid) {
        JsonObject account = new JsonObject();
        account.addProperty("account", uid);
        account.addProperty("chipId", mChipByUid.get(uid));
        return account;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject answer = error("success");
        answer.add("data", data);
        return answer;
    }

    protected static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", text);
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
