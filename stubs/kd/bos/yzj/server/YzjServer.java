// Stand-in for the Yzj (Yunzhijia) service: the token and clock-in list endpoints, on 127.0.0.1.
package kd.bos.yzj.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * <p>A Yzj server on an ephemeral port of 127.0.0.1, for one company (eid) and its clock-in data
 * secret. It answers from the clock-in records a run gives it.</p>
 */
public class YzjServer {

    public static final String TOKEN_PATH = "/gateway/oauth2/token/getAccessToken";
    public static final String CLOCK_IN_PATH = "/gateway/attendance-data/v1/clockIn/list";

    /**
     * 令牌无效或过期
     */
    public static final int TOKEN_INVALID = 10000401;

    private final String eid;
    private final String secret;
    private final HttpServer server;
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    public YzjServer(String eid, String secret) throws IOException {
        this.eid = eid;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(TOKEN_PATH, exchange -> answer(exchange, (query, body) -> token(body)));
        server.createContext(CLOCK_IN_PATH, exchange -> answer(exchange, this::clockIns));
        server.start();
    }

    /**
     * @return the address prefix the task's "url" parameter takes
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * One clock-in record of a user (open id) on a work day, at a time in milliseconds.
     */
    public synchronized void addRecord(String clockId, String openId, String day, long time, String position) {
        Map<String, Object> record = new HashMap<>(16);
        record.put("clockId", clockId);
        record.put("openId", openId);
        record.put("day", day);
        record.put("time", time);
        record.put("clockInSource", 1);
        record.put("clockInType", "normal");
        record.put("positionResult", "normal");
        record.put("position", position);
        records.add(record);
    }

    /**
     * Every token given so far expires.
     */
    public void expireTokens() {
        tokens.clear();
    }

    /**
     * The next requests to the path fail with HTTP 500.
     */
    public void failNext(String path, int count) {
        failures.put(path, count);
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject token(String body) {
        JSONObject request = JSON.parseObject(body);
        JSONObject result = new JSONObject();
        if (!eid.equals(request.getString("eid")) || !secret.equals(request.getString("secret"))) {
            result.put("errorCode", 10000400);
            result.put("description", "eid or secret is wrong");
            return result;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONObject data = new JSONObject();
        data.put("accessToken", token);
        // The real Yzj token lapses after the expireIn seconds it reports, but this stub only
        // reports the 3600. A token stays valid here until expireTokens clears the set.
        data.put("expireIn", 3600);
        result.put("errorCode", 0);
        result.put("data", data);
        return result;
    }

    private JSONObject clockIns(String query, String body) {
        JSONObject result = new JSONObject();
        Map<String, String> params = form(body);
        if (!tokens.contains(form(query).get("accessToken"))) {
            result.put("errorCode", TOKEN_INVALID);
            result.put("error", "accessToken is invalid or expired");
            return result;
        }
        List<String> openIds = Arrays.asList(params.get("openIds").split(","));
        String from = params.get("workDateFrom");
        String to = params.get("workDateTo");
        int limit = Integer.parseInt(params.get("limit"));
        int start = Integer.parseInt(params.get("start"));
        List<Map<String, Object>> data;
        synchronized (this) {
            data = records.stream()
                    .filter(r -> openIds.contains(r.get("openId")))
                    .filter(r -> from.compareTo((String) r.get("day")) <= 0 && to.compareTo((String) r.get("day")) >= 0)
                    .skip((long) (start - 1) * limit).limit(limit).collect(Collectors.toList());
        }
        result.put("errorCode", 200);
        result.put("success", true);
        result.put("data", data);
        return result;
    }

    private void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        String path = exchange.getHttpContext().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
        int status = 200;
        String text;
        if (failures.getOrDefault(path, 0) > 0) {
            failures.merge(path, -1, Integer::sum);
            status = 500;
            text = "server error";
        } else {
            text = endpoint.answer(exchange.getRequestURI().getRawQuery(), body).toJSONString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>(8);
        if (text == null) {
            return params;
        }
        try {
            for (String pair : text.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private interface Endpoint {
        JSONObject answer(String query, String body);
    }
}
