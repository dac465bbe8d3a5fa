/*
 * Stand-in for the voice service's web API, the back end the app's HttpWebApiCall /
 * BackgroundAsyncTask talk to. It is not part of the app: tests start it in-process and local
 * runs start it on its own (main), then point the app at baseUrl() through the app's own
 * server-URL setting (preferences "serverUrlConfig", key "serverUrlKey").
 *
 * It listens on 127.0.0.1 only. Its state lives in memory, seeded from seed.json and the media
 * files beside it (system property "standin.seed", default stubs/standin/server/seed.json
 * relative to the working directory). It reads requests the way BackgroundAsyncTask sends them
 * (form fields, JSON for codes 812/819/826/842/843/844, multipart for sendfax) and answers in the
 * JSON shapes of the app's response classes: ReturnCode "0" on success, an ErrorDescription
 * otherwise. Sign-in sets a session cookie which the other calls need; OAuth credentials are
 * pushed through the GCM stand-in (com.google.android.gcm.server.Sender).
 *
 * Parts that would command other systems are plain stand-ins: click-to-call answers a relay
 * number and logs the call, verification codes are printed instead of texted, and card charges
 * go through Billing, whose only implementation here declines.
 */
package standin.server;

import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VoiceApiServer {

    /** The text of the app's R.string.cookie_expired; BackgroundAsyncTask looks for it. */
    static final String COOKIE_EXPIRED = "Session cookie has expired.";
    static final String SESSION_COOKIE = "VoiceSession";
    /** Return code the app checks for "e-mail address already used" at sign-up. */
    static final String EMAIL_IN_USE = "SU00017";
    static final String UPGRADE_FILE = "ANDROIDEVOICERATEPLANFILE";
    static final String INCOMING_VOICEMAIL = "media/voicemail1.wav";
    static final String INCOMING_FAX = "media/fax1.pdf";
    static final long PUSH_DELAY_MS = 300;
    /** The calls that hand out or end access tokens: they don't check the one they are sent. */
    static final Set<String> TOKEN_CALLS = Set.of("oauthgetsecret", "oauthtokencredential",
            "oauthtokenpassword", "oauthlogout");

    /** The stand-in's only billing: every card is declined. */
    static final Billing DECLINE_ALL = (card, month, year, code, amount, currency) ->
            "The card was declined by the payment processor.";

    private static final DateTimeFormatter MESSAGE_DATE =
            DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    private static final DateTimeFormatter SMS_DATE =
            DateTimeFormatter.ofPattern("MMM dd, yyyy, h:mm a", Locale.US);
    private static final DateTimeFormatter CALL_START =
            DateTimeFormatter.ofPattern("MM/dd/yyyy h:mm a", Locale.US);
    private static final DateTimeFormatter CALL_RANGE = DateTimeFormatter.ofPattern("M-d-yyyy", Locale.US);
    private static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ------------------------------------------------------------------ seed.json shapes (also the live state)

    static final class Seed {
        String gcmApiKey;
        String sipDomain;
        List<String> relayNumbers;
        List<Plan> ratePlans;
        List<Available> numbers;
        List<Country> countries;
        List<User> users;
        List<Faq> faqs;
    }

    static final class Plan {
        int ratePlanId;
        String planName;
        String productId;
        boolean trial;
        boolean smsActive;
        int freeMinutes;
        double signupFee;
        int progression;
        int minimumMailBoxes;
        String overage;
        int featured;
        int popular;
        List<String> files;
        List<String> info;
    }

    static final class Faq {
        String question;
        String answer;
    }

    static final class Available {
        String number;
        String city;
        String state;
    }

    static final class Country {
        String country;
        List<State> states;
    }

    static final class State {
        String state;
        List<City> cities;
    }

    static final class City {
        String name;
        List<String> areaCodes;
    }

    static final class Features {
        boolean sms;
        boolean v2t;
        boolean outboundCalls;
        boolean callRecording;
        boolean voiceMessage;
    }

    static final class Sip {
        String domain;
        String name;
        String password;
    }

    static final class Settings {
        String callerId;
        String timeZone;
        boolean doNotDisturb;
        String tempOverrideLocation;
        boolean passThroughCallerAni;
    }

    static final class SpeedDial {
        String phoneNumber;
        String description;
    }

    /** type: 0 outgoing, 1 incoming, 2 missed. line: the user's number on the call. */
    static final class Call {
        int type;
        String number;
        String line;
        long ageMinutes;
        transient long time;
    }

    /** direction: 1 received, 2 sent. */
    static final class Sms {
        int direction;
        String body;
        long ageMinutes;
        transient long time;
    }

    /**
     * A mailbox entry: kind V (voicemail), F (fax) or S (text thread; its id is the thread id the
     * app computes). folder INBOX, TRASH or SENT. from/to are the two parties; outgoing entries
     * (sent items) are from the user.
     */
    static final class Item {
        String id;
        String kind;
        String folder;
        String from;
        String to;
        boolean outgoing;
        long ageMinutes;
        boolean read;
        String transcript;
        String file;
        List<Sms> messages;
        transient long time;
        transient byte[] data;
        transient int pages;
    }

    static final class User {
        int userKey;
        String companyKey;
        String company;
        String firstName;
        String lastName;
        String email;
        List<String> phoneNumbers;
        String password;
        int ratePlanId;
        int minutesUsed;
        boolean isAdmin;
        boolean isMobileVerified;
        boolean showRatingPrompt;
        Features features;
        Sip sip;
        Settings settings;
        List<SpeedDial> speedDial;
        List<Call> callHistory;
        List<Item> mailbox;
        transient String deviceToken;
        transient String pendingMobile;
        transient String pendingCode;
        transient String verifiedMobile;
        transient String followMeNumber;
    }

    static final class Lock {
        String id;
        String number;
        long expires;
    }

    // ------------------------------------------------------------------ requests and replies

    static final class Req {
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        JsonObject json;
        String bearer;

        /** A field's value; the text "null" (how the app sends a null field) counts as absent. */
        String p(String name) {
            String value = form.get(name);
            if (value == null && json != null && json.has(name) && json.get(name).isJsonPrimitive()) {
                value = json.get(name).getAsString();
            }
            return value == null || value.equals("null") ? null : value;
        }

        boolean flag(String name) {
            String value = p(name);
            return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
        }
    }

    static final class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        /** Send only the first half of the body, then drop the connection. */
        boolean broken;
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    private interface Endpoint {
        Object answer(Req req, User user) throws IOException;
    }

    // ------------------------------------------------------------------ state

    private final Seed seed;
    private final File seedDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> signedIn = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Map<String, String> oauthClients = new HashMap<>();
    private final Map<String, Lock> locks = new HashMap<>();
    private final Set<String> freeAccountDevices = new HashSet<>();
    private final List<Map<String, String>> prospects = new ArrayList<>();
    private Billing billing = DECLINE_ALL;
    private boolean brokenDownloads;
    private int nextId = 1;
    private int nextRelay;

    private HttpServer http;
    private ExecutorService workers;
    private ScheduledExecutorService pushes;

    private VoiceApiServer(Seed seed, File seedDir) throws IOException {
        this.seed = seed;
        this.seedDir = seedDir;
        long now = now();
        for (User user : seed.users) {
            for (Call call : user.callHistory) {
                call.time = now - call.ageMinutes * 60000L;
                if (call.line == null) {
                    call.line = user.settings.callerId;
                }
            }
            for (Item item : user.mailbox) {
                item.time = now - item.ageMinutes * 60000L;
                if (item.to == null) {
                    item.to = user.settings.callerId;
                }
                if (item.file != null) {
                    item.data = Files.readAllBytes(new File(seedDir, item.file).toPath());
                    item.pages = pageCount(item.file, item.data);
                }
                if ("S".equals(item.kind)) {
                    item.time = 0;
                    for (Sms sms : item.messages) {
                        sms.time = now - sms.ageMinutes * 60000L;
                        item.time = Math.max(item.time, sms.time);
                    }
                    if (item.id == null) {
                        item.id = threadId(item.to, item.from);
                    }
                }
            }
        }
        registerEndpoints();
    }

    // ------------------------------------------------------------------ starting and stopping

    /** Loads the seed and starts listening on 127.0.0.1:port (0 = any free port). */
    public static VoiceApiServer start(int port) {
        try {
            File seedFile = new File(System.getProperty("standin.seed", "stubs/standin/server/seed.json"));
            Seed seed = GSON.fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8),
                    Seed.class);
            VoiceApiServer server = new VoiceApiServer(seed, seedFile.getAbsoluteFile().getParentFile());
            server.listen(port);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void listen(int port) throws IOException {
        workers = Executors.newCachedThreadPool(daemon("voice-api"));
        pushes = Executors.newSingleThreadScheduledExecutor(daemon("voice-api-push"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(workers);
        http.start();
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    private int getPort() {
        return http.getAddress().getPort();
    }

    /** What the app's server URL setting must hold: the app appends paths with no separator. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pushes.shutdownNow();
        workers.shutdownNow();
    }

    /** Standalone: java standin.server.VoiceApiServer [port] */
    public static void main(String[] args) {
        VoiceApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Voice API stand-in listening at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ helpers for tests and runs

    /** Replaces the billing (the default declines every card); for test code only. */
    public synchronized void setBilling(Billing billing) {
        this.billing = billing;
    }

    /**
     * Makes a new message arrive for the user owning userPhone: type "sms", "voicemail" or "fax"
     * (or the push names SmsNotice, VoiceNotice, FaxNotice), from the given number. body is the
     * text of a text message or the transcript of a voicemail (unused for a fax). The message is
     * stored in the user's INBOX and a notice is pushed to the device the user registered, if
     * any. Returns the message id (the thread id for a text).
     */
    public String deliverIncoming(String userPhone, String type, String from, String body) {
        String regId;
        Message notice;
        String id;
        synchronized (this) {
            User user = userByPhone(userPhone);
            if (user == null) {
                throw new IllegalArgumentException("No user has the number " + userPhone);
            }
            String line = ownNumber(user, userPhone);
            String sender = digits(from);
            String kind = type.toUpperCase(Locale.US);
            String pushType;
            String text;
            if (kind.startsWith("SMS") || kind.startsWith("TEXT")) {
                Item thread = thread(user, line, sender);
                thread.messages.add(sms(1, body));
                thread.time = now();
                thread.read = false;
                thread.folder = "INBOX";
                id = thread.id;
                pushType = "SmsNotice";
                text = sender + ": " + body;
            } else {
                boolean voicemail = kind.startsWith("VOICE");
                if (!voicemail && !kind.startsWith("FAX")) {
                    throw new IllegalArgumentException("Unknown message type " + type);
                }
                Item item = new Item();
                item.kind = voicemail ? "V" : "F";
                item.id = (voicemail ? "vm-" : "fax-") + user.userKey + "-n" + (nextId++);
                item.folder = "INBOX";
                item.from = sender;
                item.to = line;
                item.time = now();
                item.transcript = voicemail ? body : null;
                item.file = voicemail ? INCOMING_VOICEMAIL : INCOMING_FAX;
                try {
                    item.data = Files.readAllBytes(new File(seedDir, item.file).toPath());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                item.pages = pageCount(item.file, item.data);
                user.mailbox.add(item);
                id = item.id;
                pushType = voicemail ? "VoiceNotice" : "FaxNotice";
                text = (voicemail ? "New voicemail from " : "New fax from ") + sender;
            }
            regId = user.deviceToken;
            notice = new Message.Builder().addData("body", text).addData("type", pushType)
                    .addData("msgUID", id).build();
        }
        if (regId != null) {
            push(regId, notice);
        }
        return id;
    }

    /** The last verification code sent for the user owning userPhone (null if none is pending). */
    public synchronized String lastVerificationCode(String userPhone) {
        User user = userByPhone(userPhone);
        return user == null ? null : user.pendingCode;
    }

    /** The device token the user owning userPhone registered for pushes (null if none). */
    public synchronized String deviceToken(String userPhone) {
        User user = userByPhone(userPhone);
        return user == null ? null : user.deviceToken;
    }

    /** Ends every session: later calls get the cookie-expired answer until the next sign-in. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Makes later voicemail and fax downloads break off halfway, as a dropped connection does. */
    public synchronized void breakDownloads(boolean broken) {
        brokenDownloads = broken;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, error("The stand-in failed: " + e));
        }
        try {
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                ex.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body, 0, reply.broken ? reply.body.length / 2 : reply.body.length);
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        boolean needsSession = signedIn.containsKey(name);
        if (!needsSession && !open.containsKey(name)) {
            return json(404, error("Unknown call: " + name));
        }
        Req req = read(ex);
        synchronized (this) {
            if (req.bearer != null && !TOKEN_CALLS.contains(name) && !accessTokens.contains(req.bearer)) {
                Reply reply = json(401, error("The access token is not valid."));
                reply.headers.put("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                return reply;
            }
            User user = null;
            if (needsSession) {
                Integer key = sessions.get(req.cookies.get(SESSION_COOKIE));
                if (key == null) {
                    return json(200, error(COOKIE_EXPIRED));
                }
                user = mailboxOwner(req, userByKey(key));
                if (user == null) {
                    return json(200, error("The user key does not belong to the signed-in account."));
                }
            }
            Object answer = (needsSession ? signedIn : open).get(name).answer(req, user);
            return answer instanceof Reply ? (Reply) answer : json(200, answer);
        }
    }

    /** The user a signed-in call acts on: the request's user key, if the session may use it. */
    private User mailboxOwner(Req req, User session) {
        String key = req.p("UserKey") != null ? req.p("UserKey") : req.p("userkey");
        if (key == null || key.isEmpty()) {
            return session;
        }
        User target;
        try {
            target = userByKey(Integer.parseInt(key.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (target == session
                || (target != null && session.isAdmin && target.companyKey.equals(session.companyKey))) {
            return target;
        }
        return null;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.US);
        if (lower.startsWith("application/json")) {
            try {
                JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                req.json = element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (JsonParseException e) {
                req.json = null;
            }
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        } else {
            parseForm(new String(body, charset(type, StandardCharsets.ISO_8859_1)), charset(type,
                    StandardCharsets.ISO_8859_1), req.form);
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, StandardCharsets.UTF_8, req.form);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            req.bearer = auth.substring(7).trim();
        }
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        return req;
    }

    private static Charset charset(String contentType, Charset fallback) {
        Matcher m = Pattern.compile("charset=\"?([^;\"]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
        try {
            return m.find() ? Charset.forName(m.group(1).trim()) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static void parseForm(String text, Charset charset, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req req) {
        Matcher m = Pattern.compile("boundary=\"?([^;\"]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no leading CRLF; searching from -2 after a virtual CRLF covers it.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start += 2;
            int headersEnd = indexOf(data, blank, start);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int next = indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, content);
                    req.fileNames.put(name, fileName);
                } else {
                    Matcher partType = Pattern.compile("(?im)^content-type:(.*)$").matcher(headers);
                    Charset cs = partType.find() ? charset(partType.group(1), StandardCharsets.ISO_8859_1)
                            : StandardCharsets.ISO_8859_1;
                    req.form.put(name, new String(content, cs));
                }
            }
            at = next;
        }
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Reply json(int status, Object body) {
        Reply reply = new Reply();
        reply.status = status;
        reply.body = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ReturnCode", "0");
        return map;
    }

    private static Map<String, Object> error(String description) {
        return error("1", description);
    }

    private static Map<String, Object> error(String code, String description) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ReturnCode", code);
        map.put("ErrorDescription", description);
        return map;
    }

    private void log(String text) {
        System.out.println("[voice-api stand-in] " + text);
    }

    // ------------------------------------------------------------------ routing

    private void registerEndpoints() {
        open.put("oauthgetsecret", this::oauthGetSecret);
        open.put("oauthtokencredential", this::oauthTokenCredential);
        open.put("oauthtokenpassword", this::oauthTokenPassword);
        open.put("oauthlogout", this::oauthLogout);
        open.put("oauthgetuserdata", this::authenticateUser);
        open.put("searchnumber", this::searchNumber);
        open.put("getcountries", (req, user) -> countries());
        open.put("getstates", (req, user) -> states(req.p("Country")));
        open.put("getcities", (req, user) -> cities(req.p("State")));
        open.put("getareacodes", (req, user) -> areaCodes(req.p("State"), req.p("City")));
        open.put("locknumber", this::lockNumber);
        open.put("unlocknumber", this::unlockNumber);
        open.put("provisioncompany1e", this::provisionFreeCompany);
        open.put("newprovisioncompany1e", this::provisionPaidCompany);
        open.put("hasmobiledeviceid", this::hasMobileDeviceId);
        open.put("getrateplans", (req, user) -> ratePlans(req.p("FileName")));
        open.put("addprospectcompany", this::addProspectCompany);
        open.put("getfaqs", this::faqs);

        signedIn.put("getmessageheader3", this::messageHeaders);
        signedIn.put("searchmessages", this::searchMessages);
        signedIn.put("updatemessagestatus", this::updateMessageStatus);
        signedIn.put("pmiMessageService.svc/GetMessageListType", this::messageListType);
        signedIn.put("getsmsmessagedetails", this::smsDetails);
        signedIn.put("deletemessageapi", this::deleteMessages);
        signedIn.put("getvoicemail", (req, user) -> download(req, user, "V"));
        signedIn.put("getfax", (req, user) -> download(req, user, "F"));
        signedIn.put("sendsmsmessage", (req, user) -> sendSms(req, user, false));
        signedIn.put("sendemergencysms", this::sendEmergencySms);
        signedIn.put("sendfax", this::sendFax);
        signedIn.put("getspeeddiallist", this::speedDial);
        signedIn.put("getusersettingsdata", this::userSettings);
        signedIn.put("updateusercallerid", this::updateCallerId);
        signedIn.put("updateinboundcallerid", this::updateInboundCallerId);
        signedIn.put("updateusertimezone", this::updateTimeZone);
        signedIn.put("updatetempoverridelocation", this::updateTempOverride);
        signedIn.put("setuserfmfm", this::setFollowMe);
        signedIn.put("addusermobileverificationcode", this::addVerificationCode);
        signedIn.put("validateusermobileverificationcode", this::validateVerificationCode);
        signedIn.put("hasexceededfreeminutesusagelimit", this::freeMinutesUsed);
        signedIn.put("getusermobilecallhistory", this::callHistory);
        signedIn.put("clicktocallspa", this::clickToCall);
        signedIn.put("upgradeandroidrateplan", this::upgradeRatePlan);
        signedIn.put("updatedevicetoken", this::updateDeviceToken);
    }

    // ------------------------------------------------------------------ OAuth and sign-in

    private Object oauthGetSecret(Req req, User none) {
        String regId = req.p("devicetoken");
        if (regId == null || regId.isEmpty()) {
            return error("A device token is needed to deliver the client credentials.");
        }
        String clientId = "client-" + token(8);
        String clientSecret = token(24);
        oauthClients.put(clientId, clientSecret);
        push(regId, new Message.Builder().addData("clientId", clientId).addData("clientSecret", clientSecret)
                .build());
        return ok();
    }

    private Object oauthTokenCredential(Req req, User none) {
        String secret = oauthClients.get(String.valueOf(req.p("client_id")));
        if (!"client_credentials".equals(req.p("grant_type")) || secret == null
                || !secret.equals(req.p("client_secret"))) {
            return tokenError("invalid_client", "The client credentials are not valid.");
        }
        return accessToken();
    }

    private Object oauthTokenPassword(Req req, User none) {
        User user = userByPhone(req.p("username"));
        if (!"password".equals(req.p("grant_type")) || user == null || !user.password.equals(req.p("password"))) {
            return tokenError("invalid_grant", "The phone number or password is incorrect.");
        }
        return accessToken();
    }

    private Map<String, Object> accessToken() {
        String token = token(32);
        accessTokens.add(token);
        Map<String, Object> map = ok();
        map.put("access_token", token);
        map.put("token_type", "bearer");
        return map;
    }

    private static Reply tokenError(String code, String description) {
        Map<String, Object> map = error(description);
        map.put("error", code);
        map.put("error_description", description);
        return json(400, map);
    }

    private Object oauthLogout(Req req, User none) {
        if (req.bearer != null) {
            accessTokens.remove(req.bearer);
        }
        sessions.remove(req.cookies.get(SESSION_COOKIE));
        return ok();
    }

    private Object authenticateUser(Req req, User none) {
        User user = userByPhone(req.p("user_name"));
        if (user == null || !user.password.equals(req.p("password"))) {
            return error("The phone number or password is incorrect.");
        }
        String regId = req.p("deviceid");
        if (regId != null && !regId.isEmpty() && req.flag("notifydevice")) {
            user.deviceToken = regId;
        }
        String session = token(24);
        sessions.put(session, user.userKey);
        Plan plan = plan(user.ratePlanId);
        Map<String, Object> map = ok();
        map.put("UserKey", String.valueOf(user.userKey));
        map.put("CompanyKey", user.companyKey);
        map.put("PrimaryNumber", user.phoneNumbers.get(0));
        map.put("SipDomain", user.sip.domain);
        map.put("SipName", user.sip.name);
        map.put("SipPassword", user.sip.password);
        map.put("CompanyRatePlanID", user.ratePlanId);
        map.put("IsAdmin", user.isAdmin);
        map.put("AllowOverage", !plan.trial);
        map.put("AllowRatePlanUpgrade", nextPlan(plan) != null);
        map.put("ShowRatingPrompt", user.showRatingPrompt);
        map.put("IsMobileVerified", user.isMobileVerified);
        List<Map<String, Object>> mailboxes = new ArrayList<>();
        for (User other : seed.users) {
            if (other == user || (user.isAdmin && other.companyKey.equals(user.companyKey))) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("UserKey", other.userKey);
                entry.put("FirstName", other.firstName);
                entry.put("LastName", other.lastName);
                entry.put("CallerID", other.settings.callerId);
                entry.put("PhoneNumbers", other.phoneNumbers);
                entry.put("SMSActive", other.features.sms);
                entry.put("V2TActive", other.features.v2t);
                entry.put("OutBoundCallsActive", other.features.outboundCalls);
                entry.put("CallRecordingActive", other.features.callRecording);
                entry.put("VoiceMessageActive", other.features.voiceMessage);
                mailboxes.add(entry);
            }
        }
        map.put("Users", mailboxes);
        Reply reply = json(200, map);
        reply.headers.put("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
        return reply;
    }

    private Object updateDeviceToken(Req req, User user) {
        String regId = req.p("devicetoken");
        if (req.flag("notifydevice") && regId != null && !regId.isEmpty()) {
            user.deviceToken = regId;
        } else {
            user.deviceToken = null;
        }
        return ok();
    }

    // ------------------------------------------------------------------ mailbox

    private Object messageHeaders(Req req, User user) {
        List<Item> items = folder(user, req.p("foldername"), req.p("mailmessagetypes"));
        return headers(user, page(items, req.p("startrange"), req.p("endrange")));
    }

    private Object searchMessages(Req req, User user) {
        if (req.json == null) {
            return error("The request body is not valid JSON.");
        }
        List<String> numbers = new ArrayList<>();
        JsonElement wanted = req.json.get("SearchNumbers");
        if (wanted != null && wanted.isJsonArray()) {
            for (JsonElement number : wanted.getAsJsonArray()) {
                String clean = digits(number.getAsString());
                if (!clean.isEmpty()) {
                    numbers.add(clean);
                }
            }
        }
        if (numbers.isEmpty()) {
            return error("Enter a number to search for.");
        }
        List<Item> items = folder(user, req.p("FolderName"), req.p("MailMessageTypes"));
        String last = req.p("LastMessageID");
        int after = -1;
        for (int i = 0; last != null && i < items.size(); i++) {
            if (items.get(i).id.equals(last)) {
                after = i;
            }
        }
        List<Item> found = new ArrayList<>();
        for (int i = after + 1; i < items.size(); i++) {
            String party = digits(counterpart(items.get(i)));
            for (String number : numbers) {
                if (party.contains(number)) {
                    found.add(items.get(i));
                    break;
                }
            }
        }
        return headers(user, page(found, req.p("StartRange"), req.p("EndRange")));
    }

    private Object updateMessageStatus(Req req, User user) {
        Item item = item(user, req.p("MessageId"));
        if (item == null) {
            return error("The message was not found.");
        }
        item.read = req.flag("MessageStatus");
        return ok();
    }

    private Object messageListType(Req req, User user) {
        Map<String, Object> map = ok();
        map.put("MessageListType", user.features.sms ? "V|S|F" : "V|F");
        return map;
    }

    private Object smsDetails(Req req, User user) {
        Item thread = item(user, req.p("ThreadID"));
        if (thread == null || !"S".equals(thread.kind)) {
            return error("The text message thread was not found.");
        }
        List<Sms> messages = new ArrayList<>(thread.messages);
        messages.sort(Comparator.comparingLong(sms -> sms.time));
        List<Map<String, Object>> results = new ArrayList<>();
        for (Sms sms : messages) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Body", sms.body);
            entry.put("CreationDate", SMS_DATE.format(zoned(sms.time)));
            entry.put("DirectionID", sms.direction);
            entry.put("StatusID", 1);
            results.add(entry);
        }
        Map<String, Object> map = ok();
        map.put("GetSMSMessageDetailResults", results);
        return map;
    }

    private Object deleteMessages(Req req, User user) {
        if (req.json == null) {
            return error("The request body is not valid JSON.");
        }
        boolean purge = req.flag("IsDelete");
        JsonElement list = req.json.get("MailHeader");
        List<Item> items = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement entry : list.getAsJsonArray()) {
                JsonObject header = entry.getAsJsonObject();
                Item item = header.has("MessageID") ? item(user, header.get("MessageID").getAsString()) : null;
                if (item == null) {
                    return error("The message was not found.");
                }
                items.add(item);
            }
        }
        for (Item item : items) {
            if (purge || "TRASH".equals(item.folder)) {
                user.mailbox.remove(item);
            } else {
                item.folder = "TRASH";
            }
        }
        return ok();
    }

    private Object download(Req req, User user, String kind) {
        Item item = item(user, req.p("MessageID"));
        if (item == null || !kind.equals(item.kind) || item.data == null) {
            return json(404, error("The message was not found."));
        }
        String name = new File(item.file).getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".bin";
        Reply reply = new Reply();
        reply.contentType = extension.equalsIgnoreCase(".wav") ? "audio/wav"
                : extension.equalsIgnoreCase(".pdf") ? "application/pdf" : "application/octet-stream";
        reply.headers.put("Content-Disposition", "attachment; filename=" + item.id + extension);
        reply.body = item.data;
        reply.broken = brokenDownloads;
        return reply;
    }

    /**
     * A text to emergency services is kept in the thread like any other, but the emergency
     * service takes it only with the sender's position (Latitude, Longitude and the fix's
     * Timestamp); without one it is not delivered.
     */
    private Object sendEmergencySms(Req req, User user) {
        Object sent = sendSms(req, user, true);
        if ("0".equals(((Map<?, ?>) sent).get("ReturnCode")) && req.p("Timestamp") == null) {
            return error("The emergency text could not be delivered without your position. Call 911.");
        }
        return sent;
    }

    /** Texts to 911 are taken only by the emergency service (sendemergencysms). */
    private Object sendSms(Req req, User user, boolean emergency) {
        if (req.json == null) {
            return error("The request body is not valid JSON.");
        }
        if (!user.features.sms) {
            return error("Text messaging is not active on this account.");
        }
        String line = ownNumber(user, req.p("FromAddress"));
        if (line == null) {
            return error("The sending number does not belong to this account.");
        }
        String body = req.p("MessageBody");
        if (body == null || body.trim().isEmpty()) {
            return error("The message is empty.");
        }
        List<String> recipients = new ArrayList<>();
        JsonElement to = req.json.get("ToAddress");
        if (to != null && to.isJsonArray()) {
            for (JsonElement number : to.getAsJsonArray()) {
                recipients.add(digits(number.getAsString()));
            }
        }
        if (recipients.isEmpty()) {
            return error("Enter a number to send to.");
        }
        for (String number : recipients) {
            if (number.length() < 3) {
                return error("Not a valid number to send to.");
            }
            if (!emergency && number.equals("911")) {
                return error("Texts to 911 go only through the emergency text service.");
            }
        }
        for (String number : recipients) {
            Item thread = thread(user, line, number);
            thread.messages.add(sms(2, body));
            thread.time = now();
            thread.folder = "INBOX";
            Item sent = new Item();
            sent.kind = "S";
            sent.id = "sms-sent-" + (nextId++);
            sent.folder = "SENT";
            sent.outgoing = true;
            sent.from = line;
            sent.to = number;
            sent.read = true;
            sent.time = now();
            sent.messages = new ArrayList<>(List.of(sms(2, body)));
            user.mailbox.add(sent);
        }
        return ok();
    }

    private Object sendFax(Req req, User user) {
        String to = digits(req.p("TO"));
        if (to.length() < 10) {
            Map<String, Object> map = error("Not a valid fax number.");
            map.put("IsSendSuccessful", "false");
            return map;
        }
        boolean cover = req.flag("CoverSheetEnable");
        if (req.files.isEmpty() && !cover) {
            Map<String, Object> map = error("There is nothing to send: attach a document or a cover page.");
            map.put("IsSendSuccessful", "false");
            return map;
        }
        int pages = cover ? 1 : 0;
        for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
            pages += pageCount(req.fileNames.get(file.getKey()), file.getValue());
        }
        String line = ownNumber(user, req.p("FROM"));
        Item fax = new Item();
        fax.kind = "F";
        fax.id = "fax-sent-" + (nextId++);
        // Sent faxes stay in the fax list (the app's Fax folder reads INBOX), marked as outgoing.
        fax.folder = "INBOX";
        fax.outgoing = true;
        fax.from = line != null ? line : user.settings.callerId;
        fax.to = to;
        fax.read = true;
        fax.time = now();
        fax.pages = pages;
        if (req.files.isEmpty()) {
            fax.file = fax.id + ".pdf";
            StringBuilder text = new StringBuilder();
            for (String field : new String[] {"FirstName", "LastName", "CompanyName", "Note", "MessageBody"}) {
                String value = req.p(field);
                if (value != null && !value.isEmpty()) {
                    text.append(text.length() > 0 ? " - " : "").append(value);
                }
            }
            fax.data = coverPage(text.toString());
        } else {
            String first = req.files.keySet().iterator().next();
            fax.file = req.fileNames.get(first);
            fax.data = req.files.get(first);
        }
        user.mailbox.add(fax);
        Map<String, Object> map = ok();
        map.put("IsSendSuccessful", "true");
        return map;
    }

    private List<Item> folder(User user, String folderName, String types) {
        String folder = folderName == null ? "INBOX" : folderName.toUpperCase(Locale.US);
        folder = folder.contains("TRASH") ? "TRASH" : folder.contains("SENT") ? "SENT" : "INBOX";
        Set<String> kinds = new HashSet<>();
        for (String type : (types == null ? "V|S|F" : types).split("[|,]")) {
            kinds.add(type.trim().toUpperCase(Locale.US));
        }
        List<Item> items = new ArrayList<>();
        for (Item item : user.mailbox) {
            if (item.folder.equals(folder) && kinds.contains(item.kind)) {
                items.add(item);
            }
        }
        items.sort(Comparator.comparingLong((Item item) -> item.time).reversed());
        return items;
    }

    private static List<Item> page(List<Item> items, String start, String end) {
        int from = Math.max(1, number(start, 1));
        int to = Math.min(items.size(), number(end, from + 19));
        return from > to ? new ArrayList<>() : items.subList(from - 1, to);
    }

    private Map<String, Object> headers(User user, List<Item> items) {
        List<Map<String, Object>> headers = new ArrayList<>();
        for (Item item : items) {
            boolean voicemail = "V".equals(item.kind);
            boolean fax = "F".equals(item.kind);
            boolean text = "S".equals(item.kind);
            String date = MESSAGE_DATE.format(zoned(item.time));
            int size = item.data != null ? item.data.length : 0;
            String subject = voicemail ? "Voicemail" : fax ? item.pages + (item.pages == 1 ? " page" : " pages") : "";
            if (text) {
                Sms last = item.messages.get(item.messages.size() - 1);
                subject = last.body;
                for (Sms sms : item.messages) {
                    size += sms.body.length();
                }
            }
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("CallRecordedMail", false);
            h.put("Email", false);
            h.put("FaxMail", fax);
            h.put("HasAttachments", voicemail || fax);
            h.put("MAIL_CUSTOM", "");
            h.put("MailFolder", item.folder);
            h.put("MessageCc", "");
            h.put("MessageDate", date);
            h.put("MessageFrom", item.from);
            h.put("MessageID", item.id);
            h.put("MessagePriority", "Normal");
            h.put("MessageSize", size);
            h.put("MessageStatus", item.read);
            h.put("MessageSubject", subject);
            h.put("MessageTo", item.to);
            h.put("SMS", text);
            h.put("VoiceMail", voicemail);
            h.put("XPMI_CALLBACKNUMBER", voicemail ? item.from : "");
            h.put("XPMI_COPYTOSENT", "");
            h.put("XPMI_CUSTOMERNUMBER", item.outgoing ? item.from : item.to);
            h.put("XPMI_DATETIMEINFO", date);
            h.put("XPMI_MSGFILE", item.file == null ? "" : new File(item.file).getName());
            h.put("XPMI_NAMEFILE", "");
            h.put("XPMI_PRIORITY", "");
            h.put("XPMI_PRIVATE", false);
            h.put("XPMI_SENTASFAX", fax && item.outgoing);
            h.put("XPMI_TO", item.to);
            h.put("XPMI_V2TTEXT", voicemail && user.features.v2t && item.transcript != null ? item.transcript : "");
            headers.add(h);
        }
        Map<String, Object> map = ok();
        map.put("MailHeaders", headers);
        return map;
    }

    private static String counterpart(Item item) {
        return item.outgoing ? item.to : item.from;
    }

    private static Item item(User user, String id) {
        for (Item item : user.mailbox) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The thread between one of the user's numbers and another party, made if needed. */
    private static Item thread(User user, String line, String party) {
        String id = threadId(line, party);
        Item thread = item(user, id);
        if (thread == null) {
            thread = new Item();
            thread.kind = "S";
            thread.id = id;
            thread.folder = "INBOX";
            thread.from = party;
            thread.to = line;
            thread.read = true;
            thread.messages = new ArrayList<>();
            user.mailbox.add(thread);
        }
        return thread;
    }

    /** Both numbers, the larger first: how the app (SmsCompose) builds a thread id. */
    private static String threadId(String line, String party) {
        return line.compareTo(party) < 0 ? party + line : line + party;
    }

    private static Sms sms(int direction, String body) {
        Sms sms = new Sms();
        sms.direction = direction;
        sms.body = body;
        sms.time = now();
        return sms;
    }

    // ------------------------------------------------------------------ calls, contacts, settings

    private Object speedDial(Req req, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (SpeedDial entry : user.speedDial) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("PhoneNumber", entry.phoneNumber);
            item.put("Description", entry.description);
            list.add(item);
        }
        Map<String, Object> map = ok();
        map.put("SpeedDialList", list);
        return map;
    }

    private Object callHistory(Req req, User user) {
        long from;
        long to;
        try {
            from = req.p("FromDate") == null ? Long.MIN_VALUE : startOfDay(req.p("FromDate"));
            to = req.p("ToDate") == null ? Long.MAX_VALUE : startOfDay(req.p("ToDate")) + 86400000L;
        } catch (DateTimeParseException e) {
            return error("Dates must be given as M-d-yyyy.");
        }
        List<Call> calls = new ArrayList<>();
        for (Call call : user.callHistory) {
            if (call.time >= from && call.time < to) {
                calls.add(call);
            }
        }
        Comparator<Call> order = Comparator.comparingLong(call -> call.time);
        calls.sort("1".equals(req.p("SortOrder")) ? order.reversed() : order);
        int start = Math.max(1, number(req.p("StartRow"), 1));
        int end = Math.min(calls.size(), number(req.p("EndRow"), start + 19));
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = start - 1; i < end; i++) {
            Call call = calls.get(i);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("CallLogType", call.type);
            record.put("Ani", call.type == 0 ? call.line : call.number);
            record.put("Dnis", call.type == 0 ? call.number : call.line);
            record.put("CallStart", CALL_START.format(zoned(call.time)));
            records.add(record);
        }
        Map<String, Object> map = ok();
        map.put("CallHistoryRecords", records);
        return map;
    }

    private static long startOfDay(String date) {
        return LocalDate.parse(date.trim(), CALL_RANGE).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Click-to-call: the phone network part is a stand-in that answers a relay number. */
    private Object clickToCall(Req req, User user) {
        if (!user.features.outboundCalls) {
            return error("Outbound calling is not active on this account.");
        }
        String number = digits(req.p("CallBackNumber"));
        if (number.length() < 3) {
            return error("Not a valid number to call.");
        }
        if (freeMinutesUsedUp(user)) {
            return error("The free minutes of this plan are used up.");
        }
        String line = ownNumber(user, req.p("CallerIdNumber"));
        Call call = new Call();
        call.type = 0;
        call.number = number;
        call.line = line != null ? line : user.settings.callerId;
        call.time = now();
        user.callHistory.add(call);
        Map<String, Object> map = ok();
        map.put("RelayNumber", seed.relayNumbers.get(nextRelay++ % seed.relayNumbers.size()));
        return map;
    }

    /** Trial check: the user's minutes used against the plan's limit. */
    private Object freeMinutesUsed(Req req, User user) {
        Map<String, Object> map = ok();
        map.put("IsSuccess", user.minutesUsed >= plan(user.ratePlanId).freeMinutes);
        return map;
    }

    private boolean freeMinutesUsedUp(User user) {
        Plan plan = plan(user.ratePlanId);
        return plan.trial && user.minutesUsed >= plan.freeMinutes;
    }

    private Object userSettings(Req req, User user) {
        Map<String, Object> map = ok();
        map.put("UserCallerID", user.settings.callerId);
        map.put("TempOverrideLocation", user.settings.tempOverrideLocation);
        map.put("UserTimeZone", user.settings.timeZone);
        map.put("UserDoNotDisturb", user.settings.doNotDisturb);
        map.put("PassThroughCallerAni", user.settings.passThroughCallerAni);
        return map;
    }

    private Object updateCallerId(Req req, User user) {
        String number = ownNumber(user, req.p("callerid"));
        if (number == null) {
            return error("The caller ID must be one of this account's numbers.");
        }
        user.settings.callerId = number;
        return ok();
    }

    private Object updateInboundCallerId(Req req, User user) {
        user.settings.passThroughCallerAni = req.flag("Iscallerphonenumber");
        return ok();
    }

    private Object updateTimeZone(Req req, User user) {
        String zone = req.p("TimeZone");
        if (zone == null || zone.trim().isEmpty()) {
            return error("Choose a time zone.");
        }
        user.settings.timeZone = zone.trim();
        return ok();
    }

    private Object updateTempOverride(Req req, User user) {
        if (req.flag("TempOverridetoPhonenumber")) {
            String number = digits(req.p("TempOverrideLocation"));
            if (number.length() < 10) {
                return error("Not a valid number to forward calls to.");
            }
            user.settings.doNotDisturb = false;
            user.settings.tempOverrideLocation = number;
        } else {
            user.settings.doNotDisturb = req.flag("TempOverridetoVoicemail");
            user.settings.tempOverrideLocation = "";
        }
        return ok();
    }

    private Object setFollowMe(Req req, User user) {
        String number = digits(req.p("TempOverrideLocation"));
        if (user.verifiedMobile == null || !samePhone(user.verifiedMobile, number)) {
            return error("The mobile number has not been verified.");
        }
        user.followMeNumber = number;
        return ok();
    }

    /** The code goes to the user's phone or e-mail; the stand-in prints it instead. */
    private Object addVerificationCode(Req req, User user) {
        String mobile = digits(req.p("PhoneNumber"));
        if (mobile.length() < 10) {
            return error("Not a valid mobile number.");
        }
        if (user.pendingCode == null || !samePhone(mobile, user.pendingMobile)) {
            user.pendingCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
            user.pendingMobile = mobile;
        }
        log("verification code " + user.pendingCode + " for " + mobile + " sent "
                + ("1".equals(req.p("SendType")) ? "by e-mail to " + user.email : "by text"));
        return ok();
    }

    private Object validateVerificationCode(Req req, User user) {
        String code = req.p("MobileVerificationCode");
        if (user.pendingCode == null || code == null || !user.pendingCode.equals(code.trim())) {
            return error("The verification code is not valid.");
        }
        user.isMobileVerified = true;
        user.verifiedMobile = user.pendingMobile;
        user.pendingCode = null;
        Map<String, Object> map = ok();
        map.put("IsVerified", true);
        return map;
    }

    // ------------------------------------------------------------------ sign-up, numbers, plans

    private Object faqs(Req req, User none) {
        List<Map<String, Object>> faqs = new ArrayList<>();
        for (Faq faq : seed.faqs) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Question", faq.question);
            entry.put("Answer", faq.answer);
            faqs.add(entry);
        }
        Map<String, Object> map = ok();
        map.put("Faqs", faqs);
        return map;
    }

    private Object hasMobileDeviceId(Req req, User none) {
        Map<String, Object> map = ok();
        map.put("HasDeviceID", freeAccountDevices.contains(String.valueOf(req.p("deviceid"))));
        return map;
    }

    private Object searchNumber(Req req, User none) {
        String prefix = digits(req.p("numberprefix"));
        int count = number(req.p("recordcount"), 5);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Available number : seed.numbers) {
            if (found.size() < count && number.number.startsWith(prefix) && free(number.number, null)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("Value", number.number);
                entry.put("City", number.city);
                entry.put("State", number.state);
                found.add(entry);
            }
        }
        Map<String, Object> map = ok();
        map.put("PhoneNumbers", found);
        return map;
    }

    /** True when the number is in the pool, nobody has it and no other lock holds it. */
    private boolean free(String number, String lockId) {
        boolean inPool = false;
        for (Available available : seed.numbers) {
            inPool |= available.number.equals(number);
        }
        if (!inPool || userByPhone(number) != null) {
            return false;
        }
        Lock lock = locks.get(number);
        return lock == null || lock.expires < now()
                || (lockId != null && lockId.equals(lock.id));
    }

    private Object lockNumber(Req req, User none) {
        String number = digits(req.p("phonenumber"));
        if (!free(number, null)) {
            return error("The number is no longer available.");
        }
        Lock lock = new Lock();
        lock.id = "lock-" + token(8);
        lock.number = number;
        lock.expires = now() + number(req.p("lockperiod"), 15) * 60000L;
        locks.put(number, lock);
        Map<String, Object> map = ok();
        map.put("LockID", lock.id);
        return map;
    }

    private Object unlockNumber(Req req, User none) {
        String number = digits(req.p("phonenumber"));
        Lock lock = locks.get(number);
        if (lock == null || !lock.id.equals(req.p("lockid"))) {
            return error("The number is not held by this lock.");
        }
        locks.remove(number);
        return ok();
    }

    private Object addProspectCompany(Req req, User none) {
        String email = req.p("email");
        if (email == null || !email.contains("@")) {
            return error("Enter a valid e-mail address.");
        }
        Map<String, String> prospect = new HashMap<>(req.form);
        prospects.add(prospect);
        Map<String, Object> map = ok();
        map.put("ProspectKey", prospects.size());
        return map;
    }

    private Object provisionFreeCompany(Req req, User none) {
        Plan plan = null;
        for (Plan candidate : seed.ratePlans) {
            if (candidate.trial && candidate.planName.equalsIgnoreCase(String.valueOf(req.p("planname")))) {
                plan = candidate;
            }
        }
        if (plan == null) {
            return error("Unknown free plan.");
        }
        String device = req.p("deviceid");
        if (device != null && freeAccountDevices.contains(device)) {
            return error("This device already has a free account.");
        }
        String number = digits(req.p("localnumber"));
        if (number.isEmpty()) {
            return error("Choose a phone number.");
        }
        Object refused = checkSignup(req, List.of(number));
        if (refused != null) {
            return refused;
        }
        User user = newUser(req, plan, List.of(number));
        if (device != null) {
            freeAccountDevices.add(device);
        }
        return provisioned(user);
    }

    /** Paid sign-up: the card is charged through Billing (the stand-in's declines). */
    private Object provisionPaidCompany(Req req, User none) {
        Plan plan = plan(number(req.p("rateplanid"), -1));
        if (plan == null || plan.trial) {
            return error("Unknown rate plan.");
        }
        List<String> numbers = new ArrayList<>();
        for (String field : new String[] {"localnumber", "tollfreenumber"}) {
            String number = digits(req.p(field));
            if (!number.isEmpty()) {
                numbers.add(number);
            }
        }
        if (numbers.isEmpty()) {
            return error("Choose a phone number.");
        }
        Object refused = checkSignup(req, numbers);
        if (refused != null) {
            return refused;
        }
        String declined = billing.charge(req.p("ccnumber"), req.p("ccexpirationmonth"), req.p("ccexpirationyear"),
                req.p("ccsecuritycode"), plan.signupFee, req.p("currency") == null ? "USD" : req.p("currency"));
        if (declined != null) {
            return error(declined);
        }
        return provisioned(newUser(req, plan, numbers));
    }

    private Object checkSignup(Req req, List<String> numbers) {
        String email = req.p("email");
        if (email == null || !email.contains("@")) {
            return error("Enter a valid e-mail address.");
        }
        if (req.p("firstname") == null || req.p("lastname") == null) {
            return error("Enter your first and last name.");
        }
        for (User user : seed.users) {
            if (user.email.equalsIgnoreCase(email.trim())) {
                return error(EMAIL_IN_USE, "This e-mail address is already in use.");
            }
        }
        for (String number : numbers) {
            Lock lock = locks.get(number);
            if (!free(number, lock == null ? null : lock.id)) {
                return error("The number " + number + " is no longer available.");
            }
        }
        return null;
    }

    private User newUser(Req req, Plan plan, List<String> numbers) {
        int key = 1000;
        int company = 500;
        for (User other : seed.users) {
            key = Math.max(key, other.userKey);
            company = Math.max(company, Integer.parseInt(other.companyKey));
        }
        User user = new User();
        user.userKey = key + 1;
        user.companyKey = String.valueOf(company + 1);
        user.company = req.p("firstname") + " " + req.p("lastname");
        user.firstName = req.p("firstname");
        user.lastName = req.p("lastname");
        user.email = req.p("email").trim();
        user.phoneNumbers = new ArrayList<>(numbers);
        user.password = token(10);
        user.ratePlanId = plan.ratePlanId;
        user.isAdmin = true;
        user.features = new Features();
        user.features.sms = plan.smsActive;
        user.features.v2t = true;
        user.features.outboundCalls = true;
        user.features.callRecording = !plan.trial;
        user.features.voiceMessage = true;
        user.sip = new Sip();
        user.sip.domain = seed.sipDomain;
        user.sip.name = "u" + user.userKey;
        user.sip.password = token(12);
        user.settings = new Settings();
        user.settings.callerId = numbers.get(0);
        user.settings.timeZone = req.p("timezone") != null ? req.p("timezone") : "Eastern Standard Time";
        user.settings.tempOverrideLocation = "";
        user.speedDial = new ArrayList<>();
        user.callHistory = new ArrayList<>();
        user.mailbox = new ArrayList<>();
        seed.users.add(user);
        for (String number : numbers) {
            locks.remove(number);
        }
        return user;
    }

    private static Map<String, Object> provisioned(User user) {
        Map<String, Object> map = ok();
        map.put("UserKey", user.userKey);
        map.put("Password", user.password);
        return map;
    }

    private Object ratePlans(String fileName) {
        List<Map<String, Object>> plans = new ArrayList<>();
        for (Plan plan : seed.ratePlans) {
            if (plan.files.contains(String.valueOf(fileName))) {
                plans.add(ratePlan(plan));
            }
        }
        if (plans.isEmpty()) {
            return error("Unknown rate plan file.");
        }
        Map<String, Object> map = ok();
        map.put("RatePlans", plans);
        return map;
    }

    private static Map<String, Object> ratePlan(Plan plan) {
        List<Map<String, Object>> info = new ArrayList<>();
        for (String line : plan.info) {
            info.add(Map.of("Info_item", line));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("Info", info);
        map.put("Featured", plan.featured);
        map.put("FreeMinutes", plan.freeMinutes);
        map.put("ProductID", plan.productId);
        map.put("Progression", plan.progression);
        map.put("MinimumMailBoxes", plan.minimumMailBoxes);
        map.put("Overage", plan.overage);
        map.put("PlanName", plan.planName);
        map.put("Popular", plan.popular);
        map.put("RatePlanID", plan.ratePlanId);
        map.put("SignupFee", plan.signupFee);
        return map;
    }

    /** Rate plan upgrade: the card is charged through Billing (the stand-in's declines). */
    private Object upgradeRatePlan(Req req, User user) {
        Plan current = plan(user.ratePlanId);
        Plan target = plan(number(req.p("RatePlanID"), -1));
        if (target == null || !target.files.contains(UPGRADE_FILE) || target.progression <= current.progression) {
            return error("That plan is not an upgrade of the current plan.");
        }
        String declined = billing.charge(req.p("CcNumber"), req.p("CcExpirationMonth"), req.p("CcExpirationYear"),
                req.p("CcSecurityCode"), target.signupFee, "USD");
        if (declined != null) {
            return error(declined);
        }
        user.ratePlanId = target.ratePlanId;
        user.features.sms |= target.smsActive;
        Map<String, Object> map = ok();
        map.put("UserKey", user.userKey);
        map.put("CompanyKey", Integer.parseInt(user.companyKey));
        map.put("Password", user.password);
        map.put("SMSActive", user.features.sms);
        map.put("AllowRatePlanUpgrade", nextPlan(target) != null);
        map.put("PhoneNumbers", user.phoneNumbers);
        map.put("TransactionId", "txn-" + token(10));
        map.put("HasExceededFreeMinutesUsageLimit", user.minutesUsed >= target.freeMinutes);
        return map;
    }

    private Plan plan(int id) {
        for (Plan plan : seed.ratePlans) {
            if (plan.ratePlanId == id) {
                return plan;
            }
        }
        return null;
    }

    private Plan nextPlan(Plan plan) {
        for (Plan other : seed.ratePlans) {
            if (other.files.contains(UPGRADE_FILE) && other.progression == plan.progression + 1) {
                return other;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ places

    private Object countries() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Country country : seed.countries) {
            list.add(Map.of("Country", country.country));
        }
        Map<String, Object> map = ok();
        map.put("Countries", list);
        return map;
    }

    private Object states(String countryName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Country country : seed.countries) {
            if (country.country.equalsIgnoreCase(String.valueOf(countryName))) {
                for (State state : country.states) {
                    list.add(Map.of("State", state.state));
                }
            }
        }
        Map<String, Object> map = ok();
        map.put("States", list);
        return map;
    }

    private Object cities(String stateName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Country country : seed.countries) {
            for (State state : country.states) {
                if (state.state.equalsIgnoreCase(String.valueOf(stateName))) {
                    for (City city : state.cities) {
                        list.add(Map.of("Name", city.name));
                    }
                }
            }
        }
        Map<String, Object> map = ok();
        map.put("Cities", list);
        return map;
    }

    private Object areaCodes(String stateName, String cityName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Country country : seed.countries) {
            for (State state : country.states) {
                for (City city : state.cities) {
                    if (state.state.equalsIgnoreCase(String.valueOf(stateName))
                            && city.name.equalsIgnoreCase(String.valueOf(cityName))) {
                        for (String code : city.areaCodes) {
                            list.add(Map.of("AreaCodePrefix", code));
                        }
                    }
                }
            }
        }
        Map<String, Object> map = ok();
        map.put("AreaCodes", list);
        return map;
    }

    // ------------------------------------------------------------------ small helpers

    private User userByKey(int key) {
        for (User user : seed.users) {
            if (user.userKey == key) {
                return user;
            }
        }
        return null;
    }

    private User userByPhone(String phone) {
        for (User user : seed.users) {
            if (ownNumber(user, phone) != null) {
                return user;
            }
        }
        return null;
    }

    /** The user's own number that phone stands for (any formatting, optional leading 1), or null. */
    private static String ownNumber(User user, String phone) {
        for (String number : user.phoneNumbers) {
            if (samePhone(number, digits(phone))) {
                return number;
            }
        }
        return null;
    }

    private static boolean samePhone(String a, String b) {
        return a != null && b != null && !a.isEmpty() && national(a).equals(national(b));
    }

    private static String national(String number) {
        String clean = digits(number);
        return clean.length() == 11 && clean.startsWith("1") ? clean.substring(1) : clean;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Wall-clock time, read through the JDK's clock (not System.currentTimeMillis, which
     * Robolectric may rewrite in classes it instruments) so that it agrees with the app's dates.
     */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private static java.time.ZonedDateTime zoned(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault());
    }

    private String token(int length) {
        String alphabet = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return out.toString();
    }

    private static int pageCount(String fileName, byte[] data) {
        if (fileName != null && fileName.toLowerCase(Locale.US).endsWith(".pdf")) {
            Matcher m = PDF_PAGE.matcher(new String(data, StandardCharsets.ISO_8859_1));
            int pages = 0;
            while (m.find()) {
                pages++;
            }
            return Math.max(pages, 1);
        }
        return 1;
    }

    /** A one-page PDF holding the cover text, for a fax sent with a cover page only. */
    private static byte[] coverPage(String text) {
        String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                .replaceAll("[\\r\\n]+", " ");
        String content = "BT /F1 14 Tf 72 700 Td (" + escaped + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content
                    + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    /** Pushes through the GCM stand-in, a moment later, so the HTTP answer reaches the app first. */
    private void push(String regId, Message message) {
        pushes.schedule(() -> {
            try {
                // This project's Sender ignores both the API key and the retry count. It hands the
                // message in-process to GCMRegistrar, which posts through android.os.Handler and
                // Looper, so the call needs Android classes at run time and can end in the
                // LinkageError caught below when they are absent. The GCM server library's Sender
                // is different: it posts the message to the GCM service over HTTP, retries up to
                // the given count, and runs on a plain JVM.
                Result result = new Sender(seed.gcmApiKey).send(message, regId, 2);
                if (result.getErrorCodeName() != null) {
                    log("push to " + regId + " failed: " + result.getErrorCodeName());
                }
            } catch (LinkageError e) {
                log("push to " + regId + " not delivered: no Android runtime here (" + e + ")");
            } catch (RuntimeException e) {
                log("push to " + regId + " failed: " + e);
            }
        }, PUSH_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
