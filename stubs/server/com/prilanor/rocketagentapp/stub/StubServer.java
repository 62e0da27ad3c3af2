/*
 * Stand-in for the app's REST server, which can't be had here. It serves the paths the app calls
 * on a free loopback port, from the data in stubs/data.json, and points the app at itself through
 * the system property rocket.server. No SMS can go out, so the one-time passwords it "sends" are
 * kept for a test to read with otpFor.
 */
package com.prilanor.rocketagentapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilanor.rocketagentapp.utils.Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final String PREFIX = "/internal/v1";

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A refusal: the HTTP status and the message the app shows. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Passwords are kept as the app sends them: SHA-256 in hex.
        for (JsonElement agent : data.getAsJsonArray("agents")) {
            JsonObject a = agent.getAsJsonObject();
            a.addProperty("password", Utility.conv256(a.get("password").getAsString()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh data and points the app at it. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        stub.server.start();
        System.setProperty("rocket.server", stub.url());
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last one-time password sent for this agent's sign-in or this transfer's refund. */
    public synchronized String otpFor(String agentOrTransferId) {
        return otps.get(agentOrTransferId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            reply = route(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, params);
        } catch (Refusal r) {
            code = r.code;
            reply = message(false, r.getMessage()).toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query's parameters, then the body's: JSON or a form. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            readForm(body, params);
        }
        return params;
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private String route(String path, Map<String, String> p) throws Refusal {
        Matcher m;
        if ((m = match("/agent/([^/]+)/knock", path)) != null) return login(m.group(1), p);
        if ((m = match("/agent/([^/]+)/confirm", path)) != null) return confirm(agent(m.group(1)), p);
        if ((m = match("/agent/([^/]+)/request/password", path)) != null) return changePassword(agent(m.group(1)), p);
        if ((m = match("/agent/([^/]+)/request/balance", path)) != null) return requestBalance(agent(m.group(1)), p);
        if ((m = match("/agent/([^/]+)/transferAmount", path)) != null) return transfer(agent(m.group(1)), p);
        if ((m = match("/agent/([^/]+)/railway/dongle/status", path)) != null) {
            JsonObject reply = message(true, "Dongle status");
            reply.add("status", agent(m.group(1)).get("railway_dongle_status"));
            return reply.toString();
        }
        if (path.equals("/agent")) return register(agent(p.get("agent_id")), p);
        if (path.equals("/operators")) return data.get("operators").toString();
        if (path.equals("/recharge")) {
            JsonObject agent = agent(p.get("agent_id"));
            return p.containsKey("from") ? history("recharges", agent, p, null) : recharge(agent, p);
        }
        if (path.equals("/payment")) return history("payments", agent(p.get("agent_id")), p, p.get("type"));
        if (path.equals("/dmr/txns")) return history("transfers", agent(p.get("agent_id")), p, null);
        if ((m = match("/dmr/([^/]+)/refund/otp", path)) != null) {
            refundable(agent(p.get("agent_id")), m.group(1));
            otps.put(m.group(1), newOtp());
            return message(true, "A refund OTP has been sent to the customer").toString();
        }
        if ((m = match("/dmr/([^/]+)/refund", path)) != null) return refund(agent(p.get("agent_id")), m.group(1), p);
        if (path.equals("/railway/dongle/buy")) return buyDongle(agent(p.get("agent_id")), p);
        throw new Refusal(404, "No such service");
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private String login(String userName, Map<String, String> p) throws Refusal {
        JsonObject agent = find("agents", "user_name", userName);
        if (agent == null || !agent.get("password").getAsString().equals(p.get("password"))) {
            throw new Refusal(401, "Wrong user name or password");
        }
        boolean verified = agent.get("otp_verified").getAsBoolean();
        if (!verified) {
            otps.put(agent.get("agent_id").getAsString(), newOtp());
        }
        JsonObject shown = agent.deepCopy();
        shown.remove("password");
        JsonObject reply = new JsonObject();
        reply.addProperty("authenticated", true);
        reply.addProperty("otp_verified", verified);
        reply.add("agent", shown);
        return reply.toString();
    }

    private String confirm(JsonObject agent, Map<String, String> p) throws Refusal {
        String id = agent.get("agent_id").getAsString();
        if (otps.get(id) == null || !otps.get(id).equals(p.get("otp"))) {
            throw new Refusal(400, "Wrong OTP");
        }
        otps.remove(id);
        agent.addProperty("otp_verified", true);
        return message(true, "Agent verified").toString();
    }

    private String changePassword(JsonObject agent, Map<String, String> p) throws Refusal {
        if (!agent.get("password").getAsString().equals(p.get("password"))) {
            throw new Refusal(403, "Wrong current password");
        }
        agent.addProperty("password", p.get("new_password"));
        return message(true, "Password changed").toString();
    }

    private String requestBalance(JsonObject agent, Map<String, String> p) throws Refusal {
        double amount = amount(p.get("request_amount"));
        JsonArray requests = data.getAsJsonArray("balance_requests");
        String reference = "BR" + (1001 + requests.size());
        JsonObject request = new JsonObject();
        request.addProperty("reference", reference);
        request.add("agent_id", agent.get("agent_id"));
        request.addProperty("amount", amount);
        request.addProperty("payment_mode", p.get("payment_mode"));
        request.addProperty("remark", p.get("remark"));
        requests.add(request);
        return message(true, "Balance request " + reference + " recorded").toString();
    }

    private String transfer(JsonObject agent, Map<String, String> p) throws Refusal {
        JsonObject to = find("agents", "user_name", p.get("toAgent"));
        if (to == null) {
            throw new Refusal(404, "No agent named " + p.get("toAgent"));
        }
        double amount = amount(p.get("amount"));
        take(agent, amount);
        to.addProperty("balance", to.get("balance").getAsDouble() + amount);
        return withBalance(message(true, "Transferred " + amount + " to " + p.get("toAgent")), agent);
    }

    private String register(JsonObject referrer, Map<String, String> p) throws Refusal {
        if (find("agents", "msisdn", p.get("msisdn")) != null || find("agents", "email", p.get("email")) != null) {
            throw new Refusal(409, "This mobile or e-mail is already registered");
        }
        JsonArray agents = data.getAsJsonArray("agents");
        JsonObject agent = new JsonObject();
        agent.addProperty("agent_id", String.valueOf(101 + agents.size()));
        agent.addProperty("user_name", p.get("msisdn"));
        agent.addProperty("password", "");
        agent.addProperty("agent_first_name", p.get("first_name"));
        agent.addProperty("agent_last_name", p.get("last_name"));
        agent.addProperty("email", p.get("email"));
        agent.addProperty("msisdn", p.get("msisdn"));
        agent.add("client_id", referrer.get("client_id"));
        agent.addProperty("balance", 0.0);
        agent.addProperty("railway_dongle_status", "nil");
        agent.addProperty("otp_verified", false);
        agent.add("referred_by", referrer.get("agent_id"));
        agents.add(agent);
        return message(true, "Agent " + p.get("first_name") + " registered").toString();
    }

    private String recharge(JsonObject agent, Map<String, String> p) throws Refusal {
        if (find("operators", "code", p.get("operator_code")) == null) {
            throw new Refusal(400, "Unknown operator");
        }
        double amount = amount(p.get("amount"));
        take(agent, amount);
        JsonObject record = new JsonObject();
        record.add("agent_id", agent.get("agent_id"));
        record.addProperty("date", LocalDate.now().toString());
        record.addProperty("number", p.get("cust_no"));
        record.addProperty("operator", p.get("operator_code"));
        record.addProperty("amount", amount);
        record.addProperty("status", "SUCCESS");
        data.getAsJsonArray("recharges").add(record);
        return withBalance(message(true, "Recharge of " + amount + " to " + p.get("cust_no") + " done"), agent);
    }

    /** The agent's records of one kind (of the given types, if any) dated from..to, both included. */
    private String history(String kind, JsonObject agent, Map<String, String> p, String types) throws Refusal {
        String from = p.get("from"), to = p.get("to");
        if (from == null || to == null) {
            throw new Refusal(400, "From and to dates are needed");
        }
        JsonArray history = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject r = e.getAsJsonObject();
            String date = r.get("date").getAsString();
            if (r.get("agent_id").equals(agent.get("agent_id")) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0
                    && (types == null || Arrays.asList(types.split(",")).contains(r.get("type").getAsString()))) {
                history.add(r);
            }
        }
        JsonObject reply = message(true, history.size() + " records");
        reply.add("history", history);
        return reply.toString();
    }

    /** A failed transfer of this agent's, or a refusal. */
    private JsonObject refundable(JsonObject agent, String transferId) throws Refusal {
        JsonObject transfer = find("transfers", "id", transferId);
        if (transfer == null || !transfer.get("agent_id").equals(agent.get("agent_id"))
                || !"FAILED".equals(transfer.get("status").getAsString())) {
            throw new Refusal(400, "This transfer can't be refunded");
        }
        return transfer;
    }

    private String refund(JsonObject agent, String transferId, Map<String, String> p) throws Refusal {
        JsonObject transfer = refundable(agent, transferId);
        if (otps.get(transferId) == null || !otps.get(transferId).equals(p.get("otp"))) {
            throw new Refusal(400, "Wrong OTP");
        }
        otps.remove(transferId);
        transfer.addProperty("status", "REFUNDED");
        agent.addProperty("balance", agent.get("balance").getAsDouble() + transfer.get("amount").getAsDouble());
        return withBalance(message(true, "Refund done"), agent);
    }

    private String buyDongle(JsonObject agent, Map<String, String> p) throws Refusal {
        if (!"nil".equalsIgnoreCase(agent.get("railway_dongle_status").getAsString())) {
            throw new Refusal(409, "The dongle is already booked");
        }
        if (Boolean.parseBoolean(p.get("from_google_play"))) {
            String token = p.get("purchase_token");
            if (token == null || !token.contains("-:-")) {
                throw new Refusal(400, "No Google Play purchase");
            }
        } else {
            take(agent, data.get("dongle_fee").getAsDouble());
        }
        agent.addProperty("railway_dongle_status", "booked");
        return withBalance(message(true, "Dongle booked"), agent);
    }

    private JsonObject agent(String id) throws Refusal {
        JsonObject agent = find("agents", "agent_id", id);
        if (agent == null) {
            throw new Refusal(404, "Unknown agent");
        }
        return agent;
    }

    private JsonObject find(String kind, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double amount(String text) throws Refusal {
        try {
            double amount = Double.parseDouble(text);
            if (amount > 0) return amount;
        } catch (NumberFormatException | NullPointerException e) {
        }
        throw new Refusal(400, "Invalid amount");
    }

    private static void take(JsonObject agent, double amount) throws Refusal {
        double balance = agent.get("balance").getAsDouble();
        if (amount > balance) {
            throw new Refusal(402, "Insufficient balance");
        }
        agent.addProperty("balance", balance - amount);
    }

    private static JsonObject message(boolean status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("api_status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static String withBalance(JsonObject reply, JsonObject agent) {
        reply.add("balance", agent.get("balance"));
        return reply.toString();
    }

    private String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }
}
