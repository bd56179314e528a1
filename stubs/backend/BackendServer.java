/*
 * Stand-in of the app's own backend, for runs and tests on this machine: the real backend cannot be
 * had here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) answering the paths the
 * app's Retrofit interfaces call (AuthApi, PayService.PayApi, ApiRepository.AppService,
 * remote.TransferService, remote.StreamService and the older LoginService) with the JSON its beans
 * read, inside HttpResult {code, msg, data, sid} (code 0 = success). Each answer is computed from the
 * request and from state kept in memory: the SMS and image codes it issued, the tokens it issued
 * (header x-auth-token; "token" for the older API), the users it made and the orders it created.
 * Sign-in and billing are plain stand-ins: no real accounts; orders stay unpaid and no user gets VIP. Only a test may mark
 * an order paid, with code that lies among the tests; no HTTP route or method here does it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** The system property the app reads its base URL from (app.di.ApiServiceLocator). */
    public static final String BASE_URL_PROPERTY = "app.api.baseUrl";
    /** The app's own versionCode; only a configured update above it is offered. */
    public static final long APP_VERSION_CODE = 30004L;
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String ALIPAY_APP_ID = "2021000000000000";
    public static final String ALIPAY_PID = "2088000000000000";

    public static final int CODE_FAIL = 1;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_SMS_SEND_FAIL = 8194;
    public static final int CODE_SMS_WRONG = 8195;
    public static final long SMS_VALID_SECONDS = 300L;
    public static final int SMS_RESEND_SECONDS = 60;
    public static final long ORDER_VALID_SECONDS = 900L;

    private static BackendServer shared;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final UserSign signer;
    private HttpServer http;
    private ExecutorService pool;

    static final class Account {
        long uid;
        String state = "normal";
        String name;
        String phone;
        String bindAccount;
        int point;
        long vipEnd;
    }

    private static final class Token {
        String token;
        long uid;
        long exp;
    }

    private static final class SmsCode {
        String code;
        String token;
        String purpose;
        long expireAt;
    }

    static final class Order {
        String tradeId;
        long uid;
        Map<String, Object> sku;
        String channel;
        long createTime;
        boolean paid;
    }

    private final List<Map<String, Object>> skus = new ArrayList<>();
    final Map<Long, Account> users = new HashMap<>();
    /** "phone:<n>", "wechat:<openId>", "alipay:<userId>" to uid. */
    private final Map<String, Long> identities = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    /** imgToken to {phone, code}. */
    private final Map<String, String[]> imageCodes = new HashMap<>();
    private final Map<String, String> lastImage = new HashMap<>();
    /** WeChat/Alipay login codes handed out by issueWechatCode/issueAlipayAuthCode, to identity. */
    private final Map<String, String> thirdCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> contracts = new LinkedHashMap<>();
    private Map<String, Object> update;
    private long configTime;
    private boolean imageCodeRequired;
    private long tokenLifetime;
    private long nextUid;
    private long nextTrade;
    private long nextSid;

    private BackendServer() throws IOException {
        signer = new UserSign();
        skus.add(map("skuId", 1L, "title", "月度会员", "price", 1800, "days", 31));
        skus.add(map("skuId", 2L, "title", "季度会员", "price", 4500, "saleTag", "热卖", "days", 92));
        skus.add(map("skuId", 3L, "title", "年度会员", "price", 12800, "saleTag", "超值", "days", 366));
        reset();
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts a server on 127.0.0.1 with an ephemeral port. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on 127.0.0.1 with the given port (0: an ephemeral one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        // The dispatcher thread takes its daemon flag from the thread that starts it, so a run's JVM
        // is not kept alive by the server.
        Thread starter = new Thread(s.http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    /**
     * The process-wide server for the start command and the tests: started on first call, with
     * app.api.baseUrl set to it (on the port that property already names, if set). The app reads the
     * base URL once (UserService.Holder), so one server serves the whole JVM; tests call reset()
     * between cases.
     */
    public static synchronized BackendServer startForApp() throws IOException {
        if (shared == null) {
            String configured = System.getProperty(BASE_URL_PROPERTY);
            shared = start(configured == null ? 0 : java.net.URI.create(configured).getPort());
        }
        System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (BackendServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** Forgets every user, token, code, order, record and setting. */
    public synchronized void reset() {
        users.clear();
        identities.clear();
        tokens.clear();
        smsCodes.clear();
        lastSms.clear();
        imageCodes.clear();
        lastImage.clear();
        thirdCodes.clear();
        orders.clear();
        records.clear();
        feedbacks.clear();
        files.clear();
        contracts.clear();
        contracts.put("ComUser", 6L);
        contracts.put("Privacy", 15L);
        update = null;
        configTime = now();
        imageCodeRequired = false;
        tokenLifetime = 7 * 86400L;
        nextUid = 10001L;
        nextTrade = 1000001L;
    }

    /** The last SMS code sent to the phone (for login or binding), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The digits of the last image code drawn for the phone, or null. */
    public synchronized String lastImageCode(String phone) {
        return lastImage.get(phone);
    }

    /** When set, an SMS is sent only after the right image code; otherwise the first request sends it. */
    public synchronized void setImageCodeRequired(boolean required) {
        imageCodeRequired = required;
    }

    /** A WeChat login code, as WeChat would hand it to the app for the given user; usable once. */
    public synchronized String issueWechatCode(String openId) {
        String code = "wx" + hex(12);
        thirdCodes.put(code, "wechat:" + openId);
        return code;
    }

    /** An Alipay auth_code, as Alipay would hand it to the app for the given user; usable once. */
    public synchronized String issueAlipayAuthCode(String alipayUserId) {
        String code = "ali" + hex(12);
        thirdCodes.put(code, "alipay:" + alipayUserId);
        return code;
    }

    /** Lifetime of the tokens issued from now on, in seconds. */
    public synchronized void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    /** Trade ids of the orders made, oldest first. */
    public synchronized List<String> tradeIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** The uid a token belongs to while it is valid, else null. */
    public synchronized Long uidOfToken(String token) {
        Account a = userOf(token);
        return a == null ? null : a.uid;
    }

    /** Serves the bytes at baseUrl()/files/name and returns that URL. */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data.clone());
        return baseUrl() + "files/" + name;
    }

    /** Configures a published version; the app is offered it when verCode is above 30004. */
    public synchronized void setUpdate(long verCode, String verName, String comment, byte[] apk) {
        String url = putFile("app-" + verCode + ".apk", apk);
        update = map("url", url, "md5", UserSign.md5Hex(apk), "dataSize", (long) apk.length, "flag", 1,
                "verName", verName, "verCode", verCode, "pubComment", comment);
        configTime = now();
    }

    /** Sets the published version of a contract type (ComUser, Privacy, ThirdList). */
    public synchronized void setContract(String type, long version) {
        contracts.put(type, version);
        configTime = now();
    }

    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<Map<String, Object>> transRecords() {
        return new ArrayList<>(records);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String part : raw.split("&")) {
                    int eq = part.indexOf('=');
                    String k = eq < 0 ? part : part.substring(0, eq);
                    String v = eq < 0 ? "" : part.substring(eq + 1);
                    q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply r;
            synchronized (this) {
                try {
                    r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), q, ex.getRequestHeaders(), body);
                } catch (NumberFormatException e) {
                    r = fail(CODE_BAD_REQUEST, "参数错误");
                }
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.bytes.length == 0 ? -1 : r.bytes.length);
            if (r.bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(r.bytes);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> q, Headers h, String body) {
        Account user = userOf(tokenOf(h));
        switch (method + " " + path) {
            // ---- AuthApi
            case "POST /user/auth/wechat/app/login":
                return thirdLogin(h.getFirst("code"), "wechat:", false);
            case "POST /user/auth/alipay/login":
                return thirdLogin(jsonString(body), "alipay:", false);
            case "GET /user/auth/alipay/param":
                return alipayParam(q.get("targetId"));
            case "POST /user/auth/logout":
                if (user == null) return unauthorized();
                tokens.remove(tokenOf(h));
                return ok("ok");
            case "POST /user/auth/revoke":
                if (user == null) return unauthorized();
                revoke(user);
                return ok("ok");
            case "POST /user/auth/refresh/login":
                if (user == null) return unauthorized();
                tokens.remove(tokenOf(h));
                return ok(loginToken(issueToken(user)));
            case "GET /user/data/get/user":
                if (user == null) return unauthorized();
                return ok(userJson(user));
            case "POST /user/auth/phone/sms/send":
                return sendSms(q.get("phone"), q.get("imgCode"), h.getFirst("imgToken"));
            case "POST /user/auth/phone/sms/verify":
                return phoneLogin(q.get("phone"), q.get("code"), q.get("imgToken"), false);
            case "POST /user/update/phone/bind/request":
                return bindRequest(user, q.get("phone"));
            case "POST /user/update/phone/bind/start":
                return bindStart(user, q.get("phone"), q.get("code"));
            // ---- PayService.PayApi
            case "GET /pay/vip/sku/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> sku : skus) {
                    Map<String, Object> m = new LinkedHashMap<>(sku);
                    m.remove("days");
                    list.add(m);
                }
                return ok(list);
            }
            case "POST /pay/order/create":
                if (user == null) return unauthorized();
                return createOrder(user, Long.parseLong(q.getOrDefault("skuId", "")), q.get("channel"));
            case "GET /pay/order/check": {
                if (user == null) return unauthorized();
                Order o = orders.get(q.get("tradeId"));
                if (o == null || o.uid != user.uid) return fail(CODE_FAIL, "订单不存在");
                return ok(o.paid);
            }
            case "GET /pay/order/page": {
                if (user == null) return unauthorized();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.uid == user.uid) list.add(tradeJson(o));
                }
                Collections.reverse(list);
                return ok(page(list, q));
            }
            // ---- ApiRepository.AppService
            case "POST /dt/feedback/commit": {
                Map<String, Object> m = jsonMap(body);
                if (m == null || m.get("content") == null) return fail(CODE_BAD_REQUEST, "请填写建议内容");
                if (user != null) m.put("uid", user.uid);
                m.put("createTime", now());
                feedbacks.add(m);
                return ok(true);
            }
            // ---- remote.TransferService
            case "GET /dt/app/start-data": {
                List<Map<String, Object>> configs = new ArrayList<>();
                for (Map.Entry<String, Long> c : contracts.entrySet()) {
                    configs.add(map("cfgName", "CONTRACT." + c.getKey(), "cfgValue", String.valueOf(c.getValue())));
                }
                configs.add(map("cfgName", "LATEST_V", "cfgValue", String.valueOf(latestVersion())));
                return ok(map("configTime", configTime, "configs", configs));
            }
            case "GET /dt/app/contracts": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, Long> c : contracts.entrySet()) {
                    list.add(map("id", c.getValue(), "contractType", c.getKey(), "contractName", contractName(c.getKey()),
                            "contractUrl", baseUrl() + "contract/" + c.getKey() + ".html", "updateComment", "",
                            "createTime", configTime));
                }
                return ok(list);
            }
            case "GET /dt/app/update":
                return ok(latestVersion() > APP_VERSION_CODE ? update : map("flag", 0));
            case "POST /dt/privacy/trans-record/save": {
                Map<String, Object> m = jsonMap(body);
                if (m == null) return fail(CODE_BAD_REQUEST, "参数错误");
                if (user != null) m.put("uid", user.uid);
                m.put("createTime", now());
                records.add(m);
                return ok(true);
            }
            case "GET /dt/privacy/item/list": {
                if (user == null) return unauthorized();
                int kept = 0;
                for (Map<String, Object> m : records) if (Objects.equals(m.get("uid"), user.uid)) kept++;
                String type = q.getOrDefault("type", "");
                switch (type) {
                    case "userProfile":
                        return ok(Arrays.asList(map("type", type, "code", "phone", "name", "手机号", "purpose", "登录", "scene", "手机号登录", "times", user.phone == null ? 0 : 1),
                                map("type", type, "code", "nickname", "name", "昵称", "purpose", "账号展示", "scene", "用户中心", "times", user.name == null ? 0 : 1)));
                    case "userId":
                        return ok(Arrays.asList(map("type", type, "code", "uid", "name", "用户ID", "purpose", "账号识别", "scene", "登录", "times", 1)));
                    case "useProgress":
                        return ok(Arrays.asList(map("type", type, "code", "record", "name", "传输记录", "purpose", "查看传输历史", "scene", "传输结束", "times", kept)));
                    case "device":
                        return ok(Arrays.asList(map("type", type, "code", "brand", "name", "设备品牌", "purpose", "传输记录", "scene", "传输结束", "times", kept)));
                    default:
                        return fail(CODE_BAD_REQUEST, "参数错误");
                }
            }
            // ---- lanapi.LanRepository.LanApi
            case "GET /dt/lan/query": {
                String host = q.get("host");
                return ok(host != null && !host.trim().isEmpty());
            }
            // ---- the older LoginService
            case "GET /api/app/check/start": {
                boolean changed = Long.parseLong(q.getOrDefault("dVersion", "0")) != configTime;
                return ok(map("safeParams", changed ? safe(map("updateTime", configTime)) : null,
                        "update", latestVersion() > APP_VERSION_CODE ? update : null));
            }
            case "GET /api/user/auth/third/alipay/params":
                return alipayParam(q.get("target_id"));
            case "GET /api/user/auth/third/alipay":
                return thirdLogin(q.get("code"), "alipay:", true);
            case "GET /api/user/auth/third/wechat":
                return thirdLogin(q.get("code"), "wechat:", true);
            case "POST /api/user/auth/phone/verify":
                return sendSms(q.get("phone"), q.get("imgCode"), h.getFirst("imgToken"));
            case "POST /api/user/auth/phone":
                return phoneLogin(q.get("phone"), q.get("code"), q.get("imgToken"), true);
            case "POST /api/user/auth/local-phone":
                return fail(CODE_FAIL, "本机号码登录不可用");
            case "GET /api/user/auth/update":
                if (user == null) return unauthorized();
                return oldLogin(user, tokenOf(h));
            case "POST /api/user/auth/delete":
                if (user == null) return unauthorized();
                revoke(user);
                return ok("ok");
            case "POST /api/user/auth/logout":
                if (user == null) return unauthorized();
                tokens.remove(tokenOf(h));
                return ok("ok");
            default:
                break;
        }
        if (path.startsWith("/dt/privacy/trans-record/load-page")) {
            if (user == null) return unauthorized();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : records) {
                if (Objects.equals(m.get("uid"), user.uid)) list.add(m);
            }
            Collections.reverse(list);
            return ok(page(list, q));
        }
        if ("GET".equals(method) && path.startsWith("/contract/") && path.endsWith(".html")) {
            String type = path.substring("/contract/".length(), path.length() - ".html".length());
            Long version = contracts.get(type);
            if (version != null) {
                String name = contractName(type);
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>版本 " + version + "。本页由本机的后端替身提供，供运行和测试使用。</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        if ("GET".equals(method) && path.startsWith("/files/") && files.containsKey(path.substring("/files/".length()))) {
            return new Reply(200, "application/octet-stream", files.get(path.substring("/files/".length())));
        }
        return new Reply(404, "application/json; charset=utf-8", envelope(404, "no such endpoint: " + method + " " + path, null));
    }

    // ---------------------------------------------------------------- sign-in

    private Reply sendSms(String phone, String imgCode, String imgToken) {
        if (!validPhone(phone)) {
            return fail(CODE_SMS_SEND_FAIL, "手机号格式错误");
        }
        if (imgToken != null) {
            String[] issued = imageCodes.get(imgToken);
            if (issued == null || !issued[0].equals(phone) || imgCode == null || !issued[1].equals(imgCode.trim())) {
                return ok(imageChallenge(phone));
            }
            imageCodes.remove(imgToken);
        } else if (imageCodeRequired) {
            return ok(imageChallenge(phone));
        }
        SmsCode s = issueSms(phone, "login");
        return ok(map("imgToken", s.token, "hasSend", true, "expireIn", SMS_RESEND_SECONDS));
    }

    private Map<String, Object> imageChallenge(String phone) {
        String code = digits(4);
        String token = hex(16);
        imageCodes.put(token, new String[]{phone, code});
        lastImage.put(phone, code);
        return map("imgToken", token, "imgCode", UserSign.imageCode(code), "hasSend", false, "expireIn", 0);
    }

    private SmsCode issueSms(String phone, String purpose) {
        SmsCode s = new SmsCode();
        s.code = digits(6);
        s.token = "login".equals(purpose) ? hex(16) : null;
        s.purpose = purpose;
        s.expireAt = now() + SMS_VALID_SECONDS;
        smsCodes.put(phone, s);
        lastSms.put(phone, s.code);
        return s;
    }

    /** Uses up the code when it matches the phone, purpose and token; a wrong code may be tried again. */
    private boolean checkSms(String phone, String code, String token, String purpose) {
        SmsCode s = phone == null ? null : smsCodes.get(phone);
        if (s == null || !s.purpose.equals(purpose) || !Objects.equals(s.token, token) || s.expireAt <= now()
                || !s.code.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Reply phoneLogin(String phone, String code, String imgToken, boolean old) {
        if (!checkSms(phone, code, imgToken, "login")) {
            return fail(CODE_SMS_WRONG, "验证码错误");
        }
        Account a = accountFor("phone:" + phone, "用户" + phone.substring(7), "phone");
        a.phone = phone;
        return old ? oldLogin(a, issueToken(a)) : ok(loginToken(issueToken(a)));
    }

    private Reply thirdLogin(String code, String prefix, boolean old) {
        String identity = code == null ? null : thirdCodes.get(code);
        if (identity == null || !identity.startsWith(prefix)) {
            return fail(CODE_FAIL, "授权码无效，请重新登录");
        }
        thirdCodes.remove(code);
        boolean wechat = "wechat:".equals(prefix);
        Account a = accountFor(identity, wechat ? "微信用户" : "支付宝用户", wechat ? "wechat" : "alipay");
        return old ? oldLogin(a, issueToken(a)) : ok(loginToken(issueToken(a)));
    }

    private Reply alipayParam(String targetId) {
        if (targetId == null || targetId.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "参数错误");
        }
        TreeMap<String, String> p = new TreeMap<>();
        p.put("apiname", "com.alipay.account.auth");
        p.put("app_id", ALIPAY_APP_ID);
        p.put("app_name", "mc");
        p.put("auth_type", "AUTHACCOUNT");
        p.put("biz_type", "openservice");
        p.put("method", "alipay.open.auth.sdk.code.get");
        p.put("pid", ALIPAY_PID);
        p.put("product_id", "APP_FAST_LOGIN");
        p.put("scope", "kuaijie");
        p.put("sign_type", "RSA2");
        p.put("target_id", targetId);
        return ok(signedParams(p));
    }

    private Reply bindRequest(Account user, String phone) {
        if (user == null) return unauthorized();
        if (!validPhone(phone)) return fail(CODE_SMS_SEND_FAIL, "手机号格式错误");
        Long owner = identities.get("phone:" + phone);
        if (owner != null && owner != user.uid) return fail(CODE_FAIL, "该手机号已绑定其他账号");
        issueSms(phone, "bind:" + user.uid);
        return ok(true);
    }

    private Reply bindStart(Account user, String phone, String code) {
        if (user == null) return unauthorized();
        if (!checkSms(phone, code, null, "bind:" + user.uid)) return fail(CODE_SMS_WRONG, "验证码错误");
        Long owner = identities.get("phone:" + phone);
        if (owner != null && owner != user.uid) return fail(CODE_FAIL, "该手机号已绑定其他账号");
        if (user.phone != null) identities.remove("phone:" + user.phone);
        user.phone = phone;
        identities.put("phone:" + phone, user.uid);
        return ok(true);
    }

    private Account accountFor(String identity, String name, String bindAccount) {
        Long uid = identities.get(identity);
        if (uid != null && users.containsKey(uid)) {
            return users.get(uid);
        }
        Account a = new Account();
        a.uid = nextUid++;
        a.name = name;
        a.bindAccount = bindAccount;
        users.put(a.uid, a);
        identities.put(identity, a.uid);
        return a;
    }

    private void revoke(Account user) {
        users.remove(user.uid);
        identities.values().removeIf(uid -> uid == user.uid);
        tokens.values().removeIf(t -> t.uid == user.uid);
    }

    private String issueToken(Account a) {
        Token t = new Token();
        t.token = hex(24);
        t.uid = a.uid;
        t.exp = now() + tokenLifetime;
        tokens.put(t.token, t);
        return t.token;
    }

    private Map<String, Object> loginToken(String token) {
        return map("token", token, "exp", tokens.get(token).exp);
    }

    private static String tokenOf(Headers h) {
        String t = h.getFirst("x-auth-token");
        return t != null ? t : h.getFirst("token");
    }

    private Account userOf(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.exp <= now()) {
            return null;
        }
        return users.get(t.uid);
    }

    /** User as com.quavetia.lib.app.bo.user.User reads it, signed over buildKey(). */
    private Map<String, Object> userJson(Account a) {
        long fetchTime = now();
        String key = a.uid + "," + a.state + "," + fetchTime + "," + a.point + "," + a.vipEnd;
        return map("uid", a.uid, "state", a.state, "name", a.name, "phone", a.phone, "gender", "UNKNOWN",
                "fetchTime", fetchTime, "account", map("point", a.point, "vipEnd", a.vipEnd),
                "sign", signer.sign(key), "bindAccount", a.phone);
    }

    /** The older API's answer: SafeData of UserAccount, with the token in msg. */
    private Reply oldLogin(Account a, String token) {
        Map<String, Object> account = map("user", map("nick", a.name, "name", a.name, "phone", a.phone),
                "vipTimeStart", 0L, "vipTimeEnd", a.vipEnd, "stateFlag", a.state);
        return new Reply(200, "application/json; charset=utf-8", envelope(0, token, safe(account)));
    }

    private Map<String, Object> safe(Object data) {
        return map("data", data, "sign", signer.sign(gson.toJson(data)));
    }

    // ---------------------------------------------------------------- billing

    private Reply createOrder(Account user, long skuId, String channel) {
        Map<String, Object> sku = null;
        for (Map<String, Object> s : skus) {
            if (((Long) s.get("skuId")) == skuId) sku = s;
        }
        if (sku == null) return fail(CODE_FAIL, "商品不存在");
        if (!"wechatApp".equals(channel) && !"alipay".equals(channel)) return fail(CODE_BAD_REQUEST, "支付方式错误");
        Order o = new Order();
        o.tradeId = String.valueOf(nextTrade++);
        o.uid = user.uid;
        o.sku = sku;
        o.channel = channel;
        o.createTime = now();
        orders.put(o.tradeId, o);
        String payToken;
        if ("wechatApp".equals(channel)) {
            TreeMap<String, String> p = new TreeMap<>();
            p.put("appid", WECHAT_APP_ID);
            p.put("noncestr", hex(16));
            p.put("package", "Sign=WXPay");
            p.put("partnerid", "1900000000");
            p.put("prepayid", "wx" + o.tradeId + hex(8));
            p.put("timestamp", String.valueOf(o.createTime));
            Map<String, Object> info = new LinkedHashMap<>(p);
            info.put("sign", signer.rsa2(join(p, false)));
            payToken = gson.toJson(info);
        } else {
            TreeMap<String, String> p = new TreeMap<>();
            p.put("app_id", ALIPAY_APP_ID);
            p.put("biz_content", gson.toJson(map("out_trade_no", o.tradeId, "product_code", "QUICK_MSECURITY_PAY",
                    "subject", sku.get("title"), "timeout_express", "15m",
                    "total_amount", String.format("%d.%02d", (Integer) sku.get("price") / 100, (Integer) sku.get("price") % 100))));
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "RSA2");
            p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.createTime * 1000L)));
            p.put("version", "1.0");
            payToken = signedParams(p);
        }
        return ok(map("tradeId", o.tradeId, "payToken", payToken, "expireAt", o.createTime + ORDER_VALID_SECONDS,
                "complete", false));
    }

    /** Trade as com.quavetia.lib.app.bo.payment.Trade reads it; an unpaid order has no state. */
    private Map<String, Object> tradeJson(Order o) {
        return map("tradeId", o.tradeId, "spuCode", "VIP-" + o.sku.get("skuId"), "title", o.sku.get("title"),
                "name", "VIP会员", "createTime", o.createTime, "coinUse", 0, "cashPay", o.sku.get("price"),
                "cashRefund", 0, "state", o.paid ? "complete" : null);
    }

    // ---------------------------------------------------------------- helpers

    private long latestVersion() {
        return update != null ? Math.max(APP_VERSION_CODE, (Long) update.get("verCode")) : APP_VERSION_CODE;
    }

    private static String contractName(String type) {
        switch (type) {
            case "ComUser":
                return "用户协议";
            case "Privacy":
                return "隐私政策";
            default:
                return "第三方信息共享清单";
        }
    }

    private Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Integer.parseInt(q.getOrDefault("size", "20"));
        if (size <= 0) size = 20;
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return map("totalCount", (long) all.size(), "totalPages", (all.size() + size - 1) / size,
                "data", new ArrayList<>(all.subList(from, to)));
    }

    private String signedParams(TreeMap<String, String> p) {
        return join(p, true) + "&sign=" + URLEncoder.encode(signer.rsa2(join(p, false)), StandardCharsets.UTF_8);
    }

    private static String join(TreeMap<String, String> p, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue());
        }
        return sb.toString();
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** A body Retrofit's Gson converter wrote for a String parameter: a JSON string, or the raw text. */
    private String jsonString(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonPrimitive() ? e.getAsString() : body;
        } catch (RuntimeException e) {
            return body.trim();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> jsonMap(String body) {
        try {
            Object o = gson.fromJson(body, Object.class);
            return o instanceof Map ? new LinkedHashMap<>((Map<String, Object>) o) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Reply ok(Object data) {
        return new Reply(200, "application/json; charset=utf-8", envelope(0, "ok", data));
    }

    private Reply fail(int code, String msg) {
        return new Reply(200, "application/json; charset=utf-8", envelope(code, msg, null));
    }

    private Reply unauthorized() {
        return fail(CODE_UNAUTHORIZED, "登录已失效，请重新登录");
    }

    private byte[] envelope(int code, String msg, Object data) {
        return gson.toJson(map("code", code, "msg", msg, "data", data, "sid", ++nextSid)).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
