/*
 * Stand-in for the app's backend server (its real code and address cannot be had). It answers the
 * JSON PUTs the app sends on the paths of src/main/res/values/backend.xml: smartphone registration,
 * licence plate, function test and emergency report/position/abort, push message poll, push
 * reference update, sensor registration, guest accounts (list, create, delete). It keeps accounts with
 * their activation codes and security tokens, plates, sensors, guests, per-account push message
 * queues and emergency events; refusals carry the backend's status codes (ErrorStatus /
 * domain.response.code). An account exists here before the app registers it (the provider hands the
 * user its id and activation code): addAccount(id, activationCode[, validFrom]), or "id:code" arguments to main.
 *
 * By hand: java ... BackendStub [port] [accountId:activationCode ...]  (see README).
 */
package de.weltalor.umd.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendStub {

    /** Push message codes (PushMessageCode ids). */
    static final int FUNCTIONAL_TEST_RESULT = 2, GUEST_ACCOUNT_DELETED = 3;

    static final class Account {
        final String id, activationCode, mainAccountId, alias;
        String securityToken, mobileNumber, appDeviceId, pushReference, licensePlate;
        boolean deleted, testCallFails;
        long validFrom = System.currentTimeMillis();
        final List<JsonObject> messages = new ArrayList<>();

        Account(String id, String activationCode, String mainAccountId, String alias) {
            this.id = id;
            this.activationCode = activationCode;
            this.mainAccountId = mainAccountId;
            this.alias = alias;
        }
    }

    static final class Event {
        final String accountId;
        final JsonObject report;
        final List<JsonObject> positions = new ArrayList<>();
        Long abortTimestamp;

        Event(String accountId, JsonObject report) {
            this.accountId = accountId;
            this.report = report;
        }
    }

    /** A refusal: HTTP status and the backend's status code. */
    static final class Refusal extends Exception {
        final int http;
        final String status;

        Refusal(int http, String status) {
            super(status);
            this.http = http;
            this.status = status;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sensors = new LinkedHashMap<>(); // embedded id -> account id
    private final Map<Long, Event> events = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextEventId = 1000, nextGuest = 1;
    private final HttpServer server;

    /** Port 0 takes a free port. */
    public BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
    }

    public BackendStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base address, for the app's backend setting (system property umd.backend.url). */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** An account the provider set up: the user got its id and activation code. */
    public synchronized void addAccount(String id, String activationCode) {
        accounts.put(id, new Account(id, activationCode, null, null));
    }

    /** An account the provider set up with a contract that starts at validFrom (ms since the epoch). */
    public synchronized void addAccount(String id, String activationCode, long validFrom) {
        addAccount(id, activationCode);
        accounts.get(id).validFrom = validFrom;
    }

    /** A guest of the main account (as created from the user's other phone); returns its id. */
    public synchronized String addGuest(String mainAccountId, String alias) {
        Account guest = new Account(mainAccountId + String.format("%02X", nextGuest++), token(8), mainAccountId, alias);
        accounts.put(guest.id, guest);
        return guest.id;
    }

    /** The centre gets no test call from this account's phone: its function tests turn out negative. */
    public synchronized void failTestCalls(String accountId) {
        accounts.get(accountId).testCallFails = true;
    }

    /** The activation code the provider handed out for the account (a guest's goes to its driver). */
    public synchronized String activationCode(String accountId) {
        return accounts.get(accountId).activationCode;
    }

    public synchronized String securityToken(String accountId) {
        Account account = accounts.get(accountId);
        return account == null ? null : account.securityToken;
    }

    /** Queues a push message for the account's next poll (poll keys: messageCode, title, ...); now as messageTime if absent. */
    public synchronized void queueMessage(String accountId, JsonObject message) {
        if (!message.has("messageTime")) {
            message.addProperty("messageTime", System.currentTimeMillis());
        }
        accounts.get(accountId).messages.add(message);
    }

    /** The events reported so far, in order: each report with the positions and the abortTimestamp received for it. */
    public synchronized List<JsonObject> events() {
        List<JsonObject> list = new ArrayList<>();
        for (Event event : events.values()) {
            JsonObject copy = event.report.deepCopy();
            JsonArray positions = new JsonArray();
            event.positions.forEach(positions::add);
            copy.add("positions", positions);
            copy.addProperty("abortTimestamp", event.abortTimestamp);
            list.add(copy);
        }
        return list;
    }

    public synchronized String pushReference(String accountId) {
        Account account = accounts.get(accountId);
        return account == null ? null : account.pushReference;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int http = 200;
        JsonObject answer;
        try {
            if (!"PUT".equals(exchange.getRequestMethod())) {
                throw new Refusal(400, "ERROR_INVALID_JSON");
            }
            JsonObject request;
            try {
                request = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(400, "ERROR_INVALID_JSON");
            }
            synchronized (this) {
                answer = handle(exchange.getRequestURI().getPath(), request);
            }
        } catch (Refusal refusal) {
            http = refusal.http;
            answer = new JsonObject();
            answer.addProperty("status", refusal.status);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(http, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject handle(String path, JsonObject request) throws Refusal {
        switch (path) {
            case "/umd/account/register": return registerSmartphone(request);
            case "/umd/account/licenseplate": return licensePlate(request);
            case "/umd/emergency/report": return emergencyReport(request);
            case "/umd/emergency/position": return emergencyPosition(request);
            case "/umd/emergency/abort": return emergencyAbort(request);
            case "/umd/push/messages": return pushMessages(request);
            case "/umd/push/reference": return pushReference(request);
            case "/umd/sensor/register": return registerSensor(request);
            case "/umd/guest/list": return guestList(request);
            case "/umd/guest/create": return createGuest(request);
            case "/umd/guest/delete": return deleteGuest(request);
            default: throw new Refusal(400, "ERROR_UNKNOWN");
        }
    }

    private JsonObject registerSmartphone(JsonObject request) throws Refusal {
        Account account = accounts.get(required(request, "accountID"));
        String activationCode = required(request, "activationCode");
        if (account == null || account.deleted) {
            throw new Refusal(401, "ERROR_UNAUTHORIZED");
        }
        if (!account.activationCode.equals(activationCode)) {
            throw new Refusal(401, "ERROR_ACCESS_REFUSED");
        }
        boolean initial = account.securityToken == null;
        account.securityToken = token(32);
        account.mobileNumber = text(request, "mobileNumber");
        account.appDeviceId = text(request, "appDeviceID");
        account.pushReference = text(request, "pushReference");
        JsonObject answer = new JsonObject();
        answer.addProperty("securityToken", account.securityToken);
        answer.addProperty("validFromTimestamp", account.validFrom);
        // a guest drives its main user's car
        answer.addProperty("licensePlateNumber", account.mainAccountId != null ? accounts.get(account.mainAccountId).licensePlate : account.licensePlate);
        answer.addProperty("initialRegistration", initial);
        answer.addProperty("isGuestAccount", account.mainAccountId != null);
        return answer;
    }

    private JsonObject licensePlate(JsonObject request) throws Refusal {
        Account account = authorised(request);
        account.licensePlate = required(request, "licensePlateNumber1") + "-" + required(request, "licensePlateNumber2")
                + required(request, "licensePlateNumber3");
        return new JsonObject();
    }

    /** Function test message (eventType TEST) or an emergency event report. */
    private JsonObject emergencyReport(JsonObject request) throws Refusal {
        Account account = authorised(request);
        long eventId = nextEventId++;
        events.put(eventId, new Event(account.id, request));
        if ("TEST".equals(text(request, "eventType"))) {
            // The backend judges the test by the phone it knows for the account.
            JsonObject message = message(FUNCTIONAL_TEST_RESULT, account.id);
            message.addProperty("testSuccessful", !account.testCallFails && account.mobileNumber != null && !account.mobileNumber.isEmpty());
            account.messages.add(message);
        }
        return executed(eventId);
    }

    private JsonObject emergencyPosition(JsonObject request) throws Refusal {
        Event event = event(authorised(request), request);
        if (!request.has("position") || !request.get("position").isJsonObject()) {
            throw new Refusal(400, "ERROR_MISSING_PARAMETER");
        }
        event.positions.add(request.getAsJsonObject("position"));
        return executed(request.get("eventID").getAsLong());
    }

    private JsonObject emergencyAbort(JsonObject request) throws Refusal {
        Event event = event(authorised(request), request);
        event.abortTimestamp = request.has("abortTimestamp") ? request.get("abortTimestamp").getAsLong() : System.currentTimeMillis();
        return executed(request.get("eventID").getAsLong());
    }

    private JsonObject pushMessages(JsonObject request) throws Refusal {
        Account account = authorised(request);
        long after = request.has("lastTimestamp") && !request.get("lastTimestamp").isJsonNull() ? request.get("lastTimestamp").getAsLong() : 0L;
        JsonArray list = new JsonArray();
        for (JsonObject message : account.messages) {
            if (message.get("messageTime").getAsLong() > after) {
                list.add(message);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("currentTimestamp", System.currentTimeMillis());
        answer.add("messageList", list);
        return answer;
    }

    private JsonObject pushReference(JsonObject request) throws Refusal {
        Account account = authorised(request);
        account.pushReference = required(request, "newPushReference");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("executedTimestamp", System.currentTimeMillis());
        return answer;
    }

    private JsonObject registerSensor(JsonObject request) throws Refusal {
        Account account = authorised(request);
        String embeddedId = required(request, "sensorEmbeddedID");
        String owner = sensors.get(embeddedId);
        if (owner != null && !owner.equals(account.id)) {
            throw new Refusal(401, "ERROR_DEVICE_NOT_ALLOWED");
        }
        sensors.put(embeddedId, account.id);
        return new JsonObject();
    }

    private JsonObject guestList(JsonObject request) throws Refusal {
        Account account = authorised(request);
        JsonArray list = new JsonArray();
        for (Account guest : accounts.values()) {
            if (account.id.equals(guest.mainAccountId) && !guest.deleted) {
                JsonObject entry = new JsonObject();
                entry.addProperty("guestAccountID", guest.id);
                entry.addProperty("guestAccountAlias", guest.alias);
                list.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("guestAccountList", list);
        return answer;
    }

    private JsonObject createGuest(JsonObject request) throws Refusal {
        Account account = authorised(request);
        String alias = required(request, "guestAccountAlias");
        if (account.mainAccountId != null) {
            throw new Refusal(401, "ERROR_PERMISSION_DENIED");
        }
        for (Account guest : accounts.values()) {
            if (account.id.equals(guest.mainAccountId) && !guest.deleted && alias.equals(guest.alias)) {
                throw new Refusal(400, "ERROR_ACCOUNT_ALREADY_EXISTS");
            }
        }
        Account guest = accounts.get(addGuest(account.id, alias));
        JsonObject answer = new JsonObject();
        answer.addProperty("guestAccountID", guest.id);
        answer.addProperty("guestAccountActivationCode", guest.activationCode);
        return answer;
    }

    private JsonObject deleteGuest(JsonObject request) throws Refusal {
        Account account = authorised(request);
        Account guest = accounts.get(required(request, "guestAccountID"));
        // a main user removes the guests it created; a guest removes itself (leaves the vehicle)
        boolean leaves = guest == account && guest.mainAccountId != null;
        if (guest == null || guest.deleted || !(leaves || account.id.equals(guest.mainAccountId))) {
            throw new Refusal(401, "ERROR_PERMISSION_DENIED");
        }
        guest.deleted = true;
        guest.messages.add(message(GUEST_ACCOUNT_DELETED, guest.id));
        return new JsonObject();
    }

    /** The account named by accountID, if the security token is its own. */
    private Account authorised(JsonObject request) throws Refusal {
        Account account = accounts.get(required(request, "accountID"));
        String token = required(request, "securityToken");
        if (account == null || account.deleted || !token.equals(account.securityToken)) {
            throw new Refusal(401, "ERROR_UNAUTHORIZED");
        }
        return account;
    }

    private Event event(Account account, JsonObject request) throws Refusal {
        Event event = events.get(Long.valueOf(required(request, "eventID")));
        if (event == null || !event.accountId.equals(account.id)) {
            throw new Refusal(400, "ERROR_MALFORMED_PARAMETER");
        }
        return event;
    }

    private static JsonObject executed(long eventId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("executedTimestamp", System.currentTimeMillis());
        answer.addProperty("eventID", eventId);
        return answer;
    }

    private static JsonObject message(int code, String accountId) {
        JsonObject message = new JsonObject();
        message.addProperty("messageCode", code);
        message.addProperty("accountID", accountId);
        message.addProperty("messageTime", System.currentTimeMillis());
        return message;
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject request, String key) throws Refusal {
        String value = text(request, key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, "ERROR_MISSING_PARAMETER");
        }
        return value;
    }

    private String token(int length) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        return token.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            stub.addAccount(account[0], account[1]);
        }
        stub.start();
        System.out.println("Backend stand-in on " + stub.url());
    }
}
