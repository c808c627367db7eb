/*
 * Stand-in for the app's backend server: the host behind UrlConstant.BASE_URL that answers the
 * POST paths of api/ApiService.kt. It reads each request as mvp/model/HeadModel.kt builds it: the
 * query parameter "jsonKey" is the Base64 of AES/CBC/PKCS5Padding over {"head":{...},"body":{...}}
 * (utils/AESEncryptT.kt), and "key" is the 16-character AES key, used as the IV too. It answers
 * BaseBean JSON (bean/BaseBean.kt): statusCode "000000" on success, one of the codes below with a
 * statusMessage when it refuses. Users, SMS codes, sessions, cars, orders, points and read messages
 * are kept in memory from start() to stop(); the content lists come from data.json beside this
 * class and are filtered as each request asks. Only the endpoints that the app's jobs call.
 * It is the picture host (UrlConstant.BASE_URL_IMG) too: a GET of a picture path that data.json
 * hands out answers the plain placeholder.png beside it, and any other path 404.
 */
package com.normezo.tianan.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /** The request was done. */
    public static final String OK = "000000";
    /** The request head names no user (userCode/customerId empty). */
    public static final String NOT_LOGGED_IN = "100001";
    /** The head's user has no live session: logged out, deleted, or a token that is not theirs. */
    public static final String TOKEN_INVALID = "100002";
    /** The SMS code is wrong, expired, or was never issued for that phone. */
    public static final String WRONG_CODE = "100003";
    /** Password login with an unknown phone or a wrong password. */
    public static final String WRONG_LOGIN = "100004";
    /** The request could not be read, or a field is missing or malformed. */
    public static final String BAD_REQUEST = "100005";
    /** No such user, car, order, message, config key or version. */
    public static final String NOT_FOUND = "100006";
    /** Not allowed in the current state (another user's data, signing in twice, cancelling a paid order, ...). */
    public static final String REFUSED = "100007";

    private static final String PREFIX = "/tacapp/mobileapp/";
    private static final long CODE_VALID_MILLIS = 5 * 60 * 1000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Guards server, data and state; private, so no caller can hold it around stop(). */
    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static JsonObject data;
    private static State state;

    private BackendServer() {
    }

    /** Starts on a free loopback port; returns the value for UrlConstant.BASE_URL. */
    public static String start() {
        return start(0);
    }

    /**
     * Starts on 127.0.0.1:port (0 = any free port) with empty state; returns the value for
     * UrlConstant.BASE_URL. When already running, returns the running server's URL unchanged.
     */
    public static String start(int port) {
        synchronized (LOCK) {
            if (server == null) {
                try {
                    data = load();
                    state = new State();
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
                    server.createContext("/", BackendServer::handle);
                    server.start();
                } catch (IOException e) {
                    server = null;
                    throw new UncheckedIOException(e);
                }
            }
            return baseUrl();
        }
    }

    /** Stops the server and forgets all state. */
    public static void stop() {
        HttpServer running;
        synchronized (LOCK) {
            running = server;
            server = null;
            state = null;
        }
        // Outside the lock: HttpServer.stop waits for its dispatcher thread, which may be waiting for it.
        if (running != null) {
            running.stop(0);
        }
    }

    /** The running server's base URL ("http://127.0.0.1:<port>/tacapp/mobileapp/"), or null. */
    public static String baseUrl() {
        synchronized (LOCK) {
            return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        }
    }

    /** The last SMS code issued for the phone (no SMS can be sent here), or null. */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            return state == null ? null : state.lastCodes.get(phone);
        }
    }

    /**
     * Marks the user of this phone as real-name verified, as the H5 authentication page (another
     * host, not served here) would on the real server. Returns false for an unknown phone.
     */
    public static boolean certify(String phone, String realName, String idNo) {
        synchronized (LOCK) {
            User u = state == null ? null : state.byPhone.get(phone);
            if (u == null) {
                return false;
            }
            u.realName = realName;
            u.idNo = idNo;
            u.idAuth = "1";
            return true;
        }
    }

    /** Sets a config value of the client type, as the operator's console would, until the next start(). */
    public static void setConfigValue(String clientType, String code, String value) {
        synchronized (LOCK) {
            data.getAsJsonObject("config").getAsJsonObject(clientType).addProperty(code, value);
        }
    }

    /** Publishes a newer version of the client type (the newest id is answered) until the next start(). */
    public static void publishVersion(String clientType, String version, String minimumVersion, String updateUrl, String tips) {
        synchronized (LOCK) {
            JsonArray versions = data.getAsJsonArray("versions");
            JsonObject v = versions.get(versions.size() - 1).getAsJsonObject().deepCopy();
            v.addProperty("id", v.get("id").getAsInt() + 1);
            v.addProperty("clientType", clientType);
            v.addProperty("version", version);
            v.addProperty("latestVersion", version);
            v.addProperty("minimumVersion", minimumVersion);
            v.addProperty("updateUrl", updateUrl);
            v.addProperty("tipsInformation", tips);
            versions.add(v);
        }
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> answer;
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            picture(ex, path.substring(1));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            status = 405;
            answer = answer(null, BAD_REQUEST, "只接受POST请求", null);
        } else if (!path.startsWith(PREFIX)) {
            status = 404;
            answer = answer(null, NOT_FOUND, "无此接口", null);
        } else {
            synchronized (LOCK) {
                Req r = null;
                try {
                    if (state == null) {
                        throw new Stopped();
                    }
                    r = read(ex, path.substring(PREFIX.length()));
                    answer = dispatch(r);
                    if (answer == null) {
                        status = 404;
                        answer = answer(r, NOT_FOUND, "无此接口", null);
                    }
                } catch (Refused e) {
                    answer = answer(r, e.code, e.getMessage(), null);
                } catch (Stopped e) {
                    status = 503;
                    answer = answer(null, "999999", "服务已停止", null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    answer = answer(r, "999999", "服务器内部错误", null);
                }
            }
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A picture that the data hands out (for the ad, its linkIcon with the "android_169.png" that
     * the app adds) answers placeholder.png; any other path 404.
     */
    private static void picture(HttpExchange ex, String path) throws IOException {
        boolean named;
        synchronized (LOCK) {
            named = path.startsWith("static/") && (holds(data, path) || holds(data, path.replaceFirst("android_169\\.png$", "")));
        }
        byte[] png = new byte[0];
        if (named) {
            try (InputStream in = BackendServer.class.getResourceAsStream("placeholder.png")) {
                png = in.readAllBytes();
            }
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(named ? 200 : 404, named ? png.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    /** Whether some string value in the JSON equals value. */
    private static boolean holds(JsonElement e, String value) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (holds(x, value)) {
                    return true;
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (holds(x.getValue(), value)) {
                    return true;
                }
            }
        }
        return e.isJsonPrimitive() && e.getAsString().equals(value);
    }

    /** Decodes the query map of setHttpBody/getHttpNoBody into head and body. */
    private static Req read(HttpExchange ex, String path) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(percentDecode(pair.substring(0, eq)), percentDecode(pair.substring(eq + 1)));
                }
            }
        }
        String key = query.getOrDefault("key", "");
        String jsonKey = query.getOrDefault("jsonKey", "").replaceAll("\\s", "");
        if (key.isEmpty() || jsonKey.isEmpty()) {
            throw new Refused(BAD_REQUEST, "缺少jsonKey或key");
        }
        JsonObject all;
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(jsonKey)), StandardCharsets.UTF_8);
            all = GSON.fromJson(text, JsonObject.class);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refused(BAD_REQUEST, "报文解析失败");
        }
        JsonObject head = all != null && all.has("head") && all.get("head").isJsonObject() ? all.getAsJsonObject("head") : new JsonObject();
        JsonObject body = all != null && all.has("body") && all.get("body").isJsonObject() ? all.getAsJsonObject("body") : new JsonObject();
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            token = str(head, "transToken");
        }
        return new Req(path, head, body, token);
    }

    /** Percent-decoding that keeps '+' as it is (Base64 text may carry it unescaped). */
    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static Map<String, Object> answer(Req r, String code, String message, Object returns) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", code);
        m.put("statusMessage", message);
        m.put("customerId", r != null && r.user != null ? String.valueOf(r.user.id) : "");
        m.put("userCode", r != null && r.user != null ? r.user.phone : "");
        m.put("true", OK.equals(code));
        m.put("returns", returns);
        return m;
    }

    private static Map<String, Object> dispatch(Req r) {
        Object returns;
        switch (r.path) {
            case "customer_new/getAuthCodeForApp": returns = getSms(r); break;
            case "customer_login/checkVerificationCode": returns = checkVerificationCode(r); break;
            case "customer_new/login": returns = quickLogin(r); break;
            case "customer_login/setPasswordNew":
            case "customer_login/setPassword": returns = setPassword(r); break;
            case "customer_new/deleteUser": returns = deleteUser(r); break;
            case "token/delete": returns = tokenDelete(r); break;
            case "customer_new/userList": returns = getUserInfo(r); break;
            case "customer_grzl/updaterUser": returns = alterUserInfo(r); break;
            case "customer_login/getNewUserGrade": returns = getUserGrade(r); break;
            case "customer_integralMall/getIntegralDetails": returns = getIntegral(r); break;
            case "customer_signin/signIn": returns = sign(r, true); break;
            case "customer_signin/getSignIntegral": returns = sign(r, false); break;
            case "push_user_tag/getTagByUser": returns = getTag(r); break;
            case "vehicle_information/insertSelective": returns = addCar(r); break;
            case "vehicle_information/findVehicle": returns = getCarList(r); break;
            case "vehicle_information/deleteVehicle": returns = deleteCar(r); break;
            case "vehicle_information/showVehicle": returns = getCarNum(r); break;
            case "nonCar_order/selectOrderList": returns = getMyOrder(r); break;
            case "nonCar_order/cancelOrder": returns = cancelMyOrder(r); break;
            case "cxOrder/queryCxOrder": returns = getCarMyOrder(r); break;
            case "cxOrder/cancelOrder": returns = cancelCarOrder(r); break;
            case "basic_message/findMessageContentList": returns = getMsgList(r); break;
            case "basic_message/findMessageUnreadNum": returns = getMsgCount(r); break;
            case "basic_message/findMessageContentInfo": returns = getMsgContent(r); break;
            case "config/getConfigValue": returns = getConfigValue(r); break;
            case "common_version/versionUpdate": returns = getAppVersion(r); break;
            case "marketing_advertisement/popUpList": returns = getPopUps(r); break;
            case "link/getLink": returns = getLink(r); break;
            case "link/getLinkByType": returns = getLinksByType(r); break;
            case "marketing_banner/bannerList3": returns = getBanners(r); break;
            case "label_menu_icon/newMenuGifIcon": returns = map("basicMenuIconList", sorted(list("homeMenus"), "menuOrder")); break;
            case "label_menu_icon/carServiceIcon": returns = map("basicMenuIconList", sorted(list("carServiceIcons"), "menuOrder")); break;
            case "marketing_choiceness/choicenessList": returns = getChoiceness(r); break;
            case "marketing_product_commodity/commodityList": returns = getSecurityProducts(r); break;
            case "label_configure/menuAll": returns = getMenu(r); break;
            case "label_configure/discoveryPageTitle": returns = getMenuTitle(r); break;
            case "marketing_circle/circleList": returns = getCircleList(r); break;
            case "marketing_circle/NewCircleList": returns = map("carCircleList", pager(articles(r.s("circleType")), r.i("pageNo", 1), r.i("pageSize", 10)).get("entities")); break;
            case "label_enjoy/enjoyList": returns = getSupportData(); break;
            case "common_initials/cityAll": returns = map("requestList", getCities()); break;
            case "common_dotQuery/dotQueryhAll": returns = getBranches(r); break;
            case "common_violation/regulaArea": returns = getRegulaArea(r); break;
            default: return null;
        }
        return answer(r, OK, "操作成功", returns);
    }

    // ------------------------------------------------------------------------------------------
    // Account: SMS codes, login, passwords, sessions

    private static Object getSms(Req r) {
        String phone = r.s("name");
        String option = r.s("option");
        checkPhone(phone);
        if ("uptpwd".equals(option) && !state.byPhone.containsKey(phone)) {
            throw new Refused(NOT_FOUND, "该手机号未注册");
        }
        if ("DELETE_USER".equals(option) && !phone.equals(login(r).phone)) {
            throw new Refused(REFUSED, "只能注销当前登录的账号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        state.codes.put(phone, new Sms(code, System.currentTimeMillis()));
        state.lastCodes.put(phone, code);
        // SmsBean: the answer carries the code, as no SMS can be sent here; only a debug build of
        // the app fills it in (LoginActivity.success), the user types it.
        return map("verificationCode", code);
    }

    private static Object checkVerificationCode(Req r) {
        String phone = r.s("name");
        checkPhone(phone);
        checkCode(phone, r.s("verificationCode"));
        return null;
    }

    /** loginMethod "1": phone + password; "2": phone + SMS code, registering a new phone. */
    private static Object quickLogin(Req r) {
        String phone = r.s("name");
        checkPhone(phone);
        User u = state.byPhone.get(phone);
        String method = r.s("loginMethod");
        if ("1".equals(method)) {
            String password = r.s("password");
            if (u == null || u.password == null || !u.password.equals(password)) {
                throw new Refused(WRONG_LOGIN, "手机号或密码错误");
            }
        } else if ("2".equals(method)) {
            // Not used up here: after a first SMS login the app sets a password with the same code.
            checkCode(phone, r.s("verificationCode"));
            if (u == null) {
                u = register(phone);
            }
        } else {
            throw new Refused(BAD_REQUEST, "未知的登录方式");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        u.tokens.add(token);
        r.user = u;
        return map("customerMap", customerMap(u), "isEmptyPWD", u.password == null, "token", token);
    }

    /** setPasswordNew and setPassword: the SMS code of the phone authorises the new password. */
    private static Object setPassword(Req r) {
        String phone = r.s("name");
        String password = r.s("password");
        checkPhone(phone);
        checkCode(phone, r.s("verificationCode"));
        User u = state.byPhone.get(phone);
        if (u == null) {
            throw new Refused(NOT_FOUND, "该手机号未注册");
        }
        if (password.isEmpty()) {
            throw new Refused(BAD_REQUEST, "请输入密码");
        }
        u.password = password;
        state.codes.remove(phone);
        return null;
    }

    private static Object deleteUser(Req r) {
        User u = login(r);
        checkCode(u.phone, r.s("verificationCode"));
        state.codes.remove(u.phone);
        state.byPhone.remove(u.phone);
        state.byId.remove(String.valueOf(u.id));
        u.tokens.clear();
        return null;
    }

    /** Ends the session of the request's token, or every session of the user when none is sent. */
    private static Object tokenDelete(Req r) {
        User u = login(r);
        if (r.token.isEmpty()) {
            u.tokens.clear();
        } else {
            u.tokens.remove(r.token);
        }
        return null;
    }

    private static User register(String phone) {
        User u = new User(state.nextUserId++, phone);
        state.byPhone.put(phone, u);
        state.byId.put(String.valueOf(u.id), u);
        JsonObject seed = data.getAsJsonObject("newUserOrders");
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("nonCar")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("orderNo", "NC" + u.id + String.format("%02d", ++n));
            u.orders.add(o);
        }
        n = 0;
        for (JsonElement e : seed.getAsJsonArray("car")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("ORDER_NO", "CX" + u.id + String.format("%02d", ++n));
            u.carOrders.add(o);
        }
        return u;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Refused(BAD_REQUEST, "手机号格式不正确");
        }
    }

    private static void checkCode(String phone, String code) {
        Sms sms = state.codes.get(phone);
        if (sms == null || code.isEmpty() || !sms.code.equals(code)) {
            throw new Refused(WRONG_CODE, "验证码不正确，请重新输入");
        }
        if (System.currentTimeMillis() - sms.issued > CODE_VALID_MILLIS) {
            state.codes.remove(phone);
            throw new Refused(WRONG_CODE, "验证码已过期，请重新获取");
        }
    }

    /** The logged-in check that the head's userCode and customerId imply. */
    private static User login(Req r) {
        if (r.user != null) {
            return r.user;
        }
        String phone = str(r.head, "userCode");
        String id = str(r.head, "customerId");
        if (phone.isEmpty() || id.isEmpty()) {
            throw new Refused(NOT_LOGGED_IN, "您还未登录，请先登录");
        }
        User u = state.byId.get(id);
        if (u == null || !u.phone.equals(phone) || u.tokens.isEmpty()
                || (!r.token.isEmpty() && !u.tokens.contains(r.token))) {
            throw new Refused(TOKEN_INVALID, "token已失效");
        }
        r.user = u;
        return u;
    }

    /** A body field naming a user (phone or id) must name the logged-in one; empty means that one. */
    private static void sameUser(String given, String expected) {
        if (!given.isEmpty() && !given.equals(expected)) {
            throw new Refused(REFUSED, "不能查看或修改其他用户的数据");
        }
    }

    // ------------------------------------------------------------------------------------------
    // Profile, grade, points, sign-in, push tags

    private static Object getUserInfo(Req r) {
        User u = login(r);
        sameUser(r.s("name"), u.phone);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("mobile", u.phone);
        m.put("nickName", u.nickName);
        m.put("cityCode", u.cityCode);
        m.put("realName", u.realName);
        m.put("idType", u.idNo.isEmpty() ? "" : "01");
        m.put("idNo", u.idNo);
        m.put("idAuth", u.idAuth);
        m.put("idAuthSource", "");
        m.put("userLevel", grade(u.points));
        m.put("honourLevel", grade(u.points));
        m.put("birthday", "");
        m.put("sex", "");
        m.put("address", "");
        m.put("email", "");
        m.put("status", "1");
        return map("userInfo", m);
    }

    private static Object alterUserInfo(Req r) {
        User u = login(r);
        sameUser(r.s("name"), u.phone);
        String nickName = r.s("nickName").trim();
        String city = r.s("cityCode").trim();
        if (nickName.isEmpty()) {
            throw new Refused(BAD_REQUEST, "请输入昵称");
        }
        if (city.isEmpty()) {
            throw new Refused(BAD_REQUEST, "请选择所在的城市");
        }
        u.nickName = nickName;
        u.cityCode = city;
        return null;
    }

    private static Object getUserGrade(Req r) {
        User u = login(r);
        sameUser(r.s("name"), u.phone);
        return map("scoreslevel", grade(u.points));
    }

    private static Object getIntegral(Req r) {
        User u = login(r);
        return map("data", map("integralValue", String.valueOf(u.points)));
    }

    /** signIn adds the day's points once a day; getSignIntegral only reports. */
    private static Object sign(Req r, boolean signNow) {
        User u = login(r);
        sameUser(r.s("customerId"), String.valueOf(u.id));
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        if (signNow) {
            if (today.equals(u.lastSignDate)) {
                throw new Refused(REFUSED, "今天已经签到过了");
            }
            u.signDays = yesterday.equals(u.lastSignDate) ? u.signDays + 1 : 1;
            u.lastSignDate = today;
            u.points += data.get("signInPoints").getAsInt();
        }
        boolean running = today.equals(u.lastSignDate) || yesterday.equals(u.lastSignDate);
        return map("signIntegral", map(
                "signInTotal", String.valueOf(running ? u.signDays : 0),
                "totalIntegral", String.valueOf(u.points),
                "isSign", today.equals(u.lastSignDate) ? "1" : "0"));
    }

    private static String grade(int points) {
        String name = "";
        for (JsonObject g : list("grades")) {
            if (points >= g.get("minPoints").getAsInt()) {
                name = g.get("name").getAsString();
            }
        }
        return name;
    }

    private static Object getTag(Req r) {
        User u = login(r);
        List<Map<String, Object>> tags = new ArrayList<>();
        for (JsonObject t : list("pushTags")) {
            String when = str(t, "when");
            boolean applies = "all".equals(when)
                    || ("realName".equals(when) && "1".equals(u.idAuth))
                    || ("carOwner".equals(when) && !u.cars.isEmpty());
            if (applies) {
                tags.add(map("id", tags.size() + 1, "tag", str(t, "tag"), "isAccept", "1", "phoneNumber", u.phone));
            }
        }
        return map("tagList", tags);
    }

    private static Map<String, Object> customerMap(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.id));
        m.put("name", u.phone);
        m.put("mobile", u.phone);
        m.put("password", "");
        m.put("nickName", u.nickName);
        m.put("realName", u.realName);
        m.put("idNo", u.idNo);
        m.put("idAuth", u.idAuth);
        m.put("cityCode", u.cityCode);
        m.put("userLevel", grade(u.points));
        m.put("signDays", u.signDays);
        m.put("registerDate", u.registerDate);
        m.put("status", "1");
        return m;
    }

    // ------------------------------------------------------------------------------------------
    // Cars

    private static Object addCar(Req r) {
        User u = login(r);
        sameUser(r.s("userId"), String.valueOf(u.id));
        String plate = r.s("licensePlateNumber").trim().toUpperCase();
        String frame = r.s("frameNumber").trim().toUpperCase();
        String engine = r.s("engineNumber").trim().toUpperCase();
        if (plate.isEmpty() || frame.isEmpty() || engine.isEmpty()) {
            throw new Refused(BAD_REQUEST, "请填写车牌号、车架号和发动机号");
        }
        for (JsonObject car : u.cars) {
            if (plate.equals(str(car, "licensePlateNumber"))) {
                throw new Refused(REFUSED, "该车辆已添加");
            }
        }
        JsonObject car = new JsonObject();
        car.addProperty("id", state.nextCarId++);
        car.addProperty("licensePlateNumber", plate);
        car.addProperty("vehicleType", r.s("vehicleType"));
        car.addProperty("frameNumber", frame);
        car.addProperty("engineNumber", engine);
        car.addProperty("registrationDate", r.s("registrationDate"));
        car.addProperty("userId", u.id);
        car.addProperty("isRemove", "0");
        car.addProperty("dateCreated", LocalDateTime.now().format(TIME));
        u.cars.add(car);
        return carList(u);
    }

    private static Object getCarList(Req r) {
        User u = login(r);
        sameUser(r.s("userId"), String.valueOf(u.id));
        return carList(u);
    }

    private static Object deleteCar(Req r) {
        User u = login(r);
        sameUser(r.s("userId"), String.valueOf(u.id));
        String id = r.s("id");
        if (!u.cars.removeIf(car -> str(car, "id").equals(id))) {
            throw new Refused(NOT_FOUND, "车辆不存在");
        }
        return id;
    }

    private static Object getCarNum(Req r) {
        User u = login(r);
        sameUser(r.s("userId"), String.valueOf(u.id));
        String plate = u.cars.isEmpty() ? "" : str(u.cars.get(0), "licensePlateNumber");
        return map("showVehicle", map("number", u.cars.size(), "license_plate_number", plate));
    }

    /** CarListBean: the car list sits in its own "returns" inside the answer's returns. */
    private static Object carList(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("customerId", String.valueOf(u.id));
        m.put("userCode", u.phone);
        m.put("statusCode", OK);
        m.put("statusMessage", "操作成功");
        m.put("isTrue", true);
        m.put("returns", map("vehicleList", u.cars));
        return m;
    }

    // ------------------------------------------------------------------------------------------
    // Orders

    /** paymentFlag "" = all, "1" = paid, "0" = unpaid; pageNo/pageSize as in the list screens. */
    private static Object getMyOrder(Req r) {
        User u = login(r);
        String flag = r.s("paymentFlag");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : u.orders) {
            String status = str(o, "orderStatus");
            boolean unpaid = "01".equals(status) || "04".equals(status);
            boolean paid = "03".equals(status) || "08".equals(status) || "09".equals(status);
            if (flag.isEmpty() || ("1".equals(flag) && paid) || ("0".equals(flag) && unpaid)) {
                rows.add(o.deepCopy());
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "dateCreated")).reversed());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("RNUM", i + 1);
            rows.get(i).addProperty("insuredName", u.realName.isEmpty() ? u.phone : u.realName);
        }
        return map("pager", pager(rows, r.i("pageNo", 1), r.i("pageSize", 10)));
    }

    /** Only orders waiting for payment ("01", "04") can be cancelled; they leave the lists. */
    private static Object cancelMyOrder(Req r) {
        User u = login(r);
        JsonObject order = find(u.orders, "orderNo", r.s("orderNo"));
        String status = str(order, "orderStatus");
        if (!"01".equals(status) && !"04".equals(status)) {
            throw new Refused(REFUSED, "该订单不能取消");
        }
        u.orders.remove(order);
        return null;
    }

    /** customId is the phone; orderStatus "" = all, "1" = paid, "0" = unpaid. */
    private static Object getCarMyOrder(Req r) {
        User u = login(r);
        sameUser(r.s("customId"), u.phone);
        String wanted = r.s("orderStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : u.carOrders) {
            boolean paid = "1".equals(str(o, "ORDER_STATUS"));
            if (wanted.isEmpty() || ("1".equals(wanted) && paid) || ("0".equals(wanted) && !paid)) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "INSERT_TIME")).reversed());
        return map("cxOrderList", rows);
    }

    private static Object cancelCarOrder(Req r) {
        User u = login(r);
        JsonObject order = find(u.carOrders, "ORDER_NO", r.s("orderNo"));
        if ("1".equals(str(order, "ORDER_STATUS"))) {
            throw new Refused(REFUSED, "已支付的订单不能取消");
        }
        u.carOrders.remove(order);
        return null;
    }

    private static JsonObject find(List<JsonObject> orders, String field, String orderNo) {
        for (JsonObject o : orders) {
            if (!orderNo.isEmpty() && orderNo.equals(str(o, field))) {
                return o;
            }
        }
        throw new Refused(NOT_FOUND, "订单不存在");
    }

    // ------------------------------------------------------------------------------------------
    // Messages: the data file's messages, read state per user ("00" unread, "01" read)

    private static Object getMsgList(Req r) {
        User u = login(r);
        sameUser(r.s("phone"), u.phone);
        List<JsonObject> messages = list("messages");
        messages.sort(Comparator.comparing((JsonObject msg) -> str(msg, "pushTime")).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject msg : messages) {
            int id = msg.get("id").getAsInt();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("messageId", id);
            m.put("pushWho", u.phone);
            m.put("checkStatus", u.readMessages.containsKey(id) ? "01" : "00");
            m.put("checkTime", u.readMessages.get(id));
            m.put("registerFlag", "1");
            m.put("pushTime", str(msg, "pushTime"));
            m.put("messageTitle", str(msg, "messageTitle"));
            m.put("linkUrl", str(msg, "linkUrl"));
            rows.add(m);
        }
        return map("messageList", rows);
    }

    private static Object getMsgCount(Req r) {
        User u = login(r);
        sameUser(r.s("phone"), u.phone);
        int unread = 0;
        for (JsonObject msg : list("messages")) {
            if (!u.readMessages.containsKey(msg.get("id").getAsInt())) {
                unread++;
            }
        }
        return map("messageNumber", String.valueOf(unread));
    }

    /** Reading a message marks it read for the logged-in user. */
    private static Object getMsgContent(Req r) {
        User u = login(r);
        String id = r.s("id");
        for (JsonObject msg : list("messages")) {
            if (str(msg, "id").equals(id)) {
                u.readMessages.putIfAbsent(msg.get("id").getAsInt(), LocalDateTime.now().format(TIME));
                msg.addProperty("phone", u.phone);
                msg.addProperty("checkStatus", "01");
                msg.addProperty("messageStatus", "1");
                msg.addProperty("createOpe", "system");
                msg.addProperty("isRemove", "0");
                msg.addProperty("remark", "");
                return map("MessageContent", msg);
            }
        }
        throw new Refused(NOT_FOUND, "消息不存在");
    }

    // ------------------------------------------------------------------------------------------
    // Config, version, pop-ups, links, banners

    private static Object getConfigValue(Req r) {
        String code = r.s("configCode");
        if (code.isEmpty()) {
            throw new Refused(BAD_REQUEST, "缺少configCode");
        }
        JsonObject values = data.getAsJsonObject("config").getAsJsonObject(r.s("clientType"));
        if (values == null || !values.has(code)) {
            throw new Refused(NOT_FOUND, "无此配置：" + code);
        }
        return map("configValue", str(values, code));
    }

    private static Object getAppVersion(Req r) {
        JsonObject latest = null;
        for (JsonObject v : list("versions")) {
            if (str(v, "clientType").equals(r.s("clientType"))
                    && (latest == null || v.get("id").getAsInt() > latest.get("id").getAsInt())) {
                latest = v;
            }
        }
        if (latest == null) {
            throw new Refused(NOT_FOUND, "无此客户端的版本信息");
        }
        return map("requestList", latest);
    }

    private static Object getPopUps(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : list("popUps")) {
            if (str(p, "clientType").equals(r.s("clientType"))) {
                rows.add(p);
            }
        }
        return map("requestList", rows);
    }

    /** One link by linkCode (the floating button); null when there is none, which hides it. */
    private static Object getLink(Req r) {
        JsonObject found = null;
        for (JsonObject l : list("links")) {
            if (str(l, "linkCode").equals(r.s("linkCode"))) {
                found = l;
            }
        }
        return map("basicLinkInfo", found);
    }

    private static Object getLinksByType(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : list("links")) {
            if (str(l, "linkType").equals(r.s("linkType"))) {
                rows.add(l);
            }
        }
        return map("linkInfo", rows);
    }

    /** Banners of the lunboType shown in the city (cityCode carries the city name). */
    private static Object getBanners(Req r) {
        String type = r.s("lunboType");
        String city = cityName(r.s("cityCode"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : list("banners")) {
            JsonArray cities = b.getAsJsonArray("cities");
            boolean inCity = cities.size() == 0;
            for (JsonElement c : cities) {
                inCity |= cityName(c.getAsString()).equals(city);
            }
            if (str(b, "lunboType").equals(type) && inCity) {
                rows.add(b);
            }
        }
        return map("requestList", sorted(rows, "picOrder"));
    }

    // ------------------------------------------------------------------------------------------
    // Products, menus, articles, services

    private static Object getChoiceness(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : sorted(list("products"), "choicenessOrder")) {
            if ("1".equals(str(p, "choicenessStatus"))) {
                rows.add(p);
            }
        }
        return map("pager", pager(rows, r.i("pageNo", 1), r.i("pageSize", 10)));
    }

    /** commodityComClass filters by class; sold "1" lists best sellers first; else top ones first. */
    private static Object getSecurityProducts(Req r) {
        String cls = r.s("commodityComClass");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : sorted(list("securityProducts"), "id")) {
            if (cls.isEmpty() || cls.equals(str(p, "commodity_com_class"))) {
                rows.add(p);
            }
        }
        if ("1".equals(r.s("sold"))) {
            rows.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "sold")).reversed());
        } else {
            rows.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "is_top")).reversed());
        }
        return map("pager", pager(rows, r.i("pageNo", 1), r.i("pageSize", 10)));
    }

    private static Object getMenu(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : sorted(list("menus"), "menu_order")) {
            if (str(m, "menu_code").equals(r.s("menuCode"))) {
                rows.add(m);
            }
        }
        return map("allList", rows);
    }

    /** Discovery columns: the must-show ones, the selected ids in their order, and the rest. */
    private static Object getMenuTitle(Req r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.s("selectedIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        List<Map<String, Object>> must = new ArrayList<>();
        Map<String, Map<String, Object>> optional = new LinkedHashMap<>();
        for (JsonObject m : sorted(list("menus"), "menu_order")) {
            if (!"3".equals(str(m, "menu_code"))) {
                continue;
            }
            Map<String, Object> column = map("id", str(m, "id"), "secondCode", str(m, "second_code"),
                    "menuName", str(m, "menu_name"), "linkUrl", str(m, "link_url"));
            if (m.has("mustShow") && m.get("mustShow").getAsBoolean()) {
                must.add(column);
            } else {
                optional.put(str(m, "id"), column);
            }
        }
        List<Map<String, Object>> selected = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> column = optional.remove(id);
            if (column != null) {
                selected.add(column);
            }
        }
        return map("selectedList", selected, "unselectedList", new ArrayList<>(optional.values()), "mustShowList", must);
    }

    private static Object getCircleList(Req r) {
        return map("pager", pager(articles(r.s("circleType")), r.i("pageNo", 1), r.i("pageSize", 10)));
    }

    /** Articles of one column, pinned ones first, then the newest. */
    private static List<JsonObject> articles(String circleType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : list("articles")) {
            if (str(a, "circleType").equals(circleType)) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> str(a, "isTop"))
                .thenComparing(a -> str(a, "circleDate")).reversed());
        return rows;
    }

    private static Object getSupportData() {
        List<JsonObject> groups = sorted(list("proSupport"), "displayOrder");
        for (JsonObject g : groups) {
            JsonArray items = new JsonArray();
            List<JsonObject> sortedItems = new ArrayList<>();
            for (JsonElement e : g.getAsJsonArray("enjoyList")) {
                sortedItems.add(e.getAsJsonObject());
            }
            for (JsonObject item : sorted(sortedItems, "displayOrder")) {
                items.add(item);
            }
            g.add("enjoyList", items);
        }
        return map("enjoyList", groups);
    }

    // ------------------------------------------------------------------------------------------
    // Cities, branches, violation areas

    private static List<JsonObject> getCities() {
        List<JsonObject> rows = list("cities");
        rows.sort(Comparator.comparing((JsonObject c) -> str(c, "szm")).thenComparing(c -> str(c, "city_name")));
        return rows;
    }

    /** Branches in the city, nearest first when the position is known (juli in metres). */
    private static Object getBranches(Req r) {
        String city = cityName(r.s("city"));
        if (city.isEmpty()) {
            throw new Refused(BAD_REQUEST, "请选择城市");
        }
        double[] here = position(r.s("latitude"), r.s("longitude"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : list("branches")) {
            if (cityName(str(b, "city")).equals(city)) {
                double juli = here == null ? 0 : distance(here, position(str(b, "latitude"), str(b, "longitude")));
                b.addProperty("juli", juli);
                rows.add(b);
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject b) -> num(b, "juli")).thenComparingDouble(b -> num(b, "id")));
        return map("requestList", rows);
    }

    /** Violation hotspots within 50 km of lat/lon, nearest first; location is [latitude, longitude]. */
    private static Object getRegulaArea(Req r) {
        double[] here = position(r.s("lat"), r.s("lon"));
        if (here == null) {
            throw new Refused(BAD_REQUEST, "缺少定位信息");
        }
        List<JsonObject> rows = new ArrayList<>();
        Map<JsonObject, Double> away = new HashMap<>();
        for (JsonObject x : list("violationAreas")) {
            JsonArray loc = x.getAsJsonArray("location");
            double d = distance(here, position(loc.get(0).getAsString(), loc.get(1).getAsString()));
            if (d <= 50_000) {
                away.put(x, d);
                rows.add(x);
            }
        }
        rows.sort(Comparator.comparingDouble(away::get));
        return map("regulaArea", map("total", rows.size(), "size", rows.size(), "list", rows));
    }

    private static String cityName(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static double[] position(String lat, String lon) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lon)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private static JsonObject load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/com/normezo/tianan/backend/data.json");
        if (in == null) {
            throw new IOException("data.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    /** Fresh copies of a data file list, so answers never change the data. */
    private static List<JsonObject> list(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            rows.add(e.getAsJsonObject().deepCopy());
        }
        return rows;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String numericField) {
        rows.sort(Comparator.comparingDouble(o -> num(o, numericField)));
        return rows;
    }

    private static Map<String, Object> pager(List<?> rows, int pageNo, int pageSize) {
        int first = Math.min(rows.size(), (pageNo - 1) * pageSize);
        int last = Math.min(rows.size(), first + pageSize);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pageSize", pageSize);
        m.put("pageNo", pageNo);
        m.put("firstEntityIndex", first);
        m.put("lastEntityIndex", last);
        m.put("entities", new ArrayList<>(rows.subList(first, last)));
        m.put("entityCount", rows.size());
        m.put("pageCount", (rows.size() + pageSize - 1) / pageSize);
        m.put("path", "");
        return m;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String name) {
        try {
            return Double.parseDouble(str(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One decoded request. */
    private static final class Req {
        final String path;
        final JsonObject head;
        final JsonObject body;
        final String token;
        User user;

        Req(String path, JsonObject head, JsonObject body, String token) {
            this.path = path;
            this.head = head;
            this.body = body;
            this.token = token;
        }

        String s(String name) {
            return str(body, name);
        }

        /** A paging number; the app sends pageNo/pageSize as numbers or as text. */
        int i(String name, int fallback) {
            try {
                return Math.max(1, (int) Double.parseDouble(str(body, name)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private static final class State {
        final Map<String, User> byPhone = new HashMap<>();
        final Map<String, User> byId = new HashMap<>();
        final Map<String, Sms> codes = new HashMap<>();
        final Map<String, String> lastCodes = new HashMap<>();
        int nextUserId = 10001;
        int nextCarId = 1;
    }

    private static final class User {
        final int id;
        final String phone;
        final String registerDate = LocalDateTime.now().format(TIME);
        String password;
        String nickName = "";
        String cityCode = "";
        String realName = "";
        String idNo = "";
        String idAuth = "0";
        int points;
        int signDays;
        String lastSignDate = "";
        final Set<String> tokens = new HashSet<>();
        final List<JsonObject> cars = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> carOrders = new ArrayList<>();
        /** message id → time read */
        final Map<Integer, String> readMessages = new HashMap<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private static final class Sms {
        final String code;
        final long issued;

        Sms(String code, long issued) {
            this.code = code;
            this.issued = issued;
        }
    }

    /** A request that arrived while stop() was running. */
    private static final class Stopped extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Stopped() {
            super(null, null, false, false);
        }
    }

    /** A refused request: its statusCode and statusMessage. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refused(String code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }
}
