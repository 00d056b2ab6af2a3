// Stand-in for the rewards server http://rewards.example/open/api/ that the coin SDK's APIRequest calls (and the invite
// page its invite URL names): accounts, WeChat and phone binding, check-in, the task catalogue of stubs/tasks.json with
// daily limits, draws and multiples, invites, push groups, coin spending and cash-out. Channels (sign secret, rate,
// check-in awards, wares, prices) come from stubs/rewards.json. State is kept in memory and every answer is computed
// from the request; POSTs carry "_sign", checked with the channel's secret by the scheme of the app's Utils.Signature.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class RewardsServer {
    private static final String SIGN_DIGITS = "ABCDEF9876543210";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final long TS_WINDOW = 10 * 60 * 1000;
    /** Catalogue fields that stay on the server. */
    private static final List<String> HIDDEN = Arrays.asList("daily", "needs", "rewards");

    private final JSONObject channels = StubServers.data("rewards.json").optJSONObject("channels");
    private final Map<String, JSONObject> single = new LinkedHashMap<>();
    private final Map<String, JSONObject> multi = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> inviteCodes = new HashMap<>(); // invite code -> uid
    private final Map<String, String> wechat = new HashMap<>();      // WeChat user -> uid
    private final Set<String> wxCodes = new HashSet<>();             // WeChat sign-in codes already used
    private final Map<String, String> loginCodes = new HashMap<>();  // one-time WeChat login code -> uid
    private final Map<String, String> phones = new HashMap<>();      // phone -> uid
    private final Map<String, String> captchas = new HashMap<>();    // phone -> last code sent
    private final Map<String, Integer> counts = new HashMap<>();     // "<day>:sms:<phone>", "<day>:ware:<code>" -> count
    private final Random random = new Random();
    private long nextUid = 10000001;

    RewardsServer() {
        JSONObject tasks = StubServers.data("tasks.json");
        index(tasks.optJSONArray("single"), single);
        index(tasks.optJSONArray("multi"), multi);
    }

    private static void index(JSONArray tasks, Map<String, JSONObject> byCode) {
        for (int i = 0; i < tasks.length(); i++) {
            byCode.put(tasks.optJSONObject(i).optString("code"), tasks.optJSONObject(i));
        }
    }

    void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = StubServers.params(ex);
        if (path.startsWith("/avatar/")) {
            avatar(ex, path.substring(8).replace(".png", ""));
            return;
        }
        Map<String, Object> answer;
        synchronized (this) {
            answer = path.startsWith("/open/api/") ? answer(path.substring(10), p, "POST".equals(ex.getRequestMethod())) : null;
        }
        if (answer == null) {
            StubServers.send(ex, 404, StubServers.JSON, "{\"msg\":\"NOT_FOUND\",\"code\":10101}".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServers.sendJson(ex, answer);
        }
    }

    private Map<String, Object> answer(String api, Map<String, String> p, boolean post) {
        if (api.equals("invite/url")) {
            return map("url", "http://rewards.example/invite.html");
        }
        String cc = p.getOrDefault("args.cc", "");
        JSONObject channel = channels.optJSONObject(cc);
        if (channel == null) {
            return fail(10302);
        }
        String sign = p.get("_sign");
        if ((post || sign != null) && !sign(channel.optString("secret"), p).equals(sign)) {
            return fail(10103);
        }
        if (post && !fresh(p.get("args.ts"))) {
            return fail(10104);
        }
        switch (api) {
            case "v1/acc/new":
                return newAccount(cc);
            case "v1/checkin/info":
                return ok(map("awards", channel.optJSONArray("checkinAwards")));
            case "v1/cashout/rate":
                return ok(map("co2caRate", channel.optInt("co2caRate")));
            case "v1/login/weixin":
                return loginWeixin(p.get("args.reCode"));
        }
        Account a = accounts.get(p.getOrDefault("args.uid", ""));
        if (a == null || !a.cc.equals(cc) || !a.token.equals(p.get("args.token"))) {
            return fail(10205);
        }
        review(a);
        String code = p.getOrDefault("args.code", "");
        switch (api) {
            case "v1/acc/info":
                return ok(user(a, "true".equals(p.get("args.income"))));
            case "v1/acc/info/sync/weixin":
                if (a.wx == null) {
                    return fail(10402);
                }
                a.nickname = wxName(a.wx);
                return ok(map());
            case "v1/acc/bind/weixin":
                return bindWeixin(a, p.getOrDefault("args.wxCode", ""));
            case "v1/acc/bind/phone/code":
                return phoneCode(p.getOrDefault("args.phone", ""));
            case "v1/acc/bind/phone/do":
                return phoneBind(a, p.getOrDefault("args.phone", ""), p.get("args.captcha"));
            case "v1/acc/sync/affirm":
                return ok(map());
            case "v2/push/report":
                return push(a, p);
            case "v1/checkin/do":
                return checkIn(a, channel);
            case "v1/task/single/info":
                return ok(infos(a, single, p.get("args.codes"), p.get("args.classifies")));
            case "v1/task/multi/info":
                return ok(infos(a, multi, p.get("args.codes"), null));
            case "v1/task/single/start":
                return start(a, single.get(code), false);
            case "v1/task/multi/start":
                return start(a, multi.get(code), true);
            case "v1/task/single/finish":
                return finish(a, single.get(code), p.get("args.multiple"));
            case "v1/task/multi/finish":
                return finish(a, multi.get(code), p.get("args.multiple"));
            case "v1/consume/buy":
                return buy(a, channel.optJSONObject("consume").optLong(code, -1));
            case "v2/invite/report":
                return invite(a, channel, code);
            case "v1/cashout/ware/list":
                return ok(wares(a, channel));
            case "v1/cashout/ask":
                return cashOut(a, channel, code, p.getOrDefault("args.realname", "").trim());
            case "v1/cashout/order/list":
                return orders(a, p.get("args.state"));
            default:
                return null;
        }
    }

    // ---- accounts and binding ----

    private Map<String, Object> newAccount(String cc) {
        Account a = new Account(String.valueOf(nextUid++), cc, randomCode(32, "0123456789abcdef"), StubServers.now());
        a.nickname = "游客" + a.uid.substring(a.uid.length() - 4);
        do {
            a.inviteCode = randomCode(6, CODE_CHARS);
        } while (inviteCodes.containsKey(a.inviteCode));
        inviteCodes.put(a.inviteCode, a.uid);
        accounts.put(a.uid, a);
        return ok(user(a, false));
    }

    private Map<String, Object> user(Account a, boolean income) {
        Map<String, Object> user = map("uid", a.uid, "token", a.token, "nickname", a.nickname,
                "icon", a.wx == null ? "local://default" : "http://rewards.example/avatar/" + a.uid + ".png",
                "inviteCode", a.inviteCode, "invitation", a.invitation, "beInvited", a.inviter != null, "createAt", a.createAt,
                "balance", a.balance, "phone", a.phone.isEmpty() ? 0L : Long.parseLong(a.phone), "weixin", a.wx != null);
        if (income) {
            long today = StubServers.today();
            user.put("incomeToday", a.income.getOrDefault(today, 0L));
            user.put("incomeYesterday", a.income.getOrDefault(today - 1, 0L));
        }
        return user;
    }

    /**
     * The one-time wxCode "<user>.<nonce>" names the WeChat user. One bound to another account answers 10207 with a
     * one-time login code.
     */
    private Map<String, Object> bindWeixin(Account a, String code) {
        String wx = code.substring(0, Math.max(0, code.indexOf('.')));
        if (wx.isEmpty() || !wxCodes.add(code)) {
            return fail(10402);
        }
        String owner = wechat.get(wx);
        if (owner != null && !owner.equals(a.uid)) {
            String once = randomCode(40, "0123456789abcdef");
            loginCodes.put(once, owner);
            Map<String, Object> answer = fail(10207);
            answer.put("info", once);
            return answer;
        }
        if (a.wx != null && !a.wx.equals(wx)) {
            return fail(10208);
        }
        a.wx = wx;
        a.nickname = wxName(wx);
        wechat.put(wx, a.uid);
        return ok(map());
    }

    private Map<String, Object> loginWeixin(String once) {
        Account a = once == null ? null : accounts.get(loginCodes.remove(once));
        if (a == null) {
            return fail(10402);
        }
        return ok(map("uid", a.uid, "token", a.token, "createAt", a.createAt));
    }

    private Map<String, Object> phoneCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return fail(10101);
        }
        if (counts.merge(StubServers.today() + ":sms:" + phone, 1, Integer::sum) > 5) {
            return fail(101001);
        }
        String captcha = randomCode(6, "0123456789");
        captchas.put(phone, captcha);
        System.out.println("[stubs] SMS to " + phone + ": 验证码 " + captcha);
        return ok(map());
    }

    /** Binds the phone to this account, or, when it belongs to another one, logs in to that account. */
    private Map<String, Object> phoneBind(Account a, String phone, String captcha) {
        if (captcha == null || !captcha.equals(captchas.get(phone))) {
            return fail(10105);
        }
        captchas.remove(phone);
        Account owner = accounts.get(phones.get(phone));
        if (owner == null) {
            if (!a.phone.isEmpty()) {
                return fail(10208);
            }
            a.phone = phone;
            phones.put(phone, a.uid);
            owner = a;
        }
        return ok(map("uid", owner.uid, "token", owner.token, "createAt", owner.createAt, "weixin", owner.wx != null));
    }

    private Map<String, Object> push(Account a, Map<String, String> p) {
        List<Object> groups = new ArrayList<>();
        groups.add(map("group", p.getOrDefault("args.sys", "android")));
        groups.add(map("group", StubServers.now() - a.createAt < StubServers.DAY ? "new_user" : "old_user"));
        groups.add(map("group", a.wx != null ? "weixin" : "guest"));
        return ok(groups);
    }

    // ---- check-in and tasks ----

    /** Days in a row make the seven-day cycle (0 once its seventh day is done); a missed day starts it again. */
    private Map<String, Object> checkIn(Account a, JSONObject channel) {
        long today = StubServers.today();
        Map<String, Object> info = null;
        if (a.lastCheckin == 0 || StubServers.day(a.lastCheckin) != today) {
            boolean inRow = a.lastCheckin != 0 && StubServers.day(a.lastCheckin) == today - 1;
            int period = (inRow ? a.period : 0) % 7 + 1;
            long award = channel.optJSONArray("checkinAwards").optLong(period - 1);
            a.period = period % 7;
            a.checkins++;
            a.lastCheckin = StubServers.now();
            credit(a, award);
            info = map("balance", a.balance, "this", award);
        }
        Map<String, Object> answer = ok(map("checkinTimesOfPeriod", a.period, "checkinTimes", a.checkins,
                "lastCheckinTime", a.lastCheckin));
        if (info != null) {
            answer.put("info", info);
        }
        return answer;
    }

    private List<Object> infos(Account a, Map<String, JSONObject> catalogue, String codes, String classifies) {
        List<String> wantCodes = codes == null || codes.isEmpty() ? null : Arrays.asList(codes.split(","));
        List<String> wantClassifies = classifies == null || classifies.isEmpty() ? null : Arrays.asList(classifies.split(","));
        List<Object> list = new ArrayList<>();
        for (JSONObject task : catalogue.values()) {
            JSONObject classify = task.optJSONObject("classify");
            if (wantCodes != null && !wantCodes.contains(task.optString("code"))
                    || wantClassifies != null && (classify == null || !wantClassifies.contains(classify.optString("code")))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            for (Iterator<String> names = task.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!HIDDEN.contains(name)) {
                    item.put(name, task.opt(name));
                }
            }
            item.put("finished", finished(a, task));
            list.add(item);
        }
        return list;
    }

    /** Draws the reward (a game's prize from its table) and keeps it pending until finish; a pending draw is answered again. */
    private Map<String, Object> start(Account a, JSONObject task, boolean game) {
        if (task == null) {
            return fail(10304);
        }
        if (left(a, task) <= 0) {
            return fail(10201);
        }
        Draw draw = a.pending.get(task.optString("code"));
        if (draw == null) {
            draw = game ? prize(task) : new Draw(amount(task), task.optInt("multiple", 1), null);
            a.pending.put(task.optString("code"), draw);
        }
        Map<String, Object> data = map("amount", draw.amount);
        if (game) {
            data.put("multiple", draw.multiple);
            data.put("rewardCode", draw.reward);
        }
        return ok(data);
    }

    private Draw prize(JSONObject game) {
        JSONArray prizes = game.optJSONArray("rewards");
        int total = 0;
        for (int i = 0; i < prizes.length(); i++) {
            total += prizes.optJSONObject(i).optInt("weight", 1);
        }
        int pick = random.nextInt(total);
        JSONObject prize = prizes.optJSONObject(0);
        for (int i = 0; i < prizes.length() && pick >= 0; i++) {
            prize = prizes.optJSONObject(i);
            pick -= prize.optInt("weight", 1);
        }
        return new Draw(amount(prize), prize.optInt("multiple", game.optInt("multiple", 1)), prize.optString("code"));
    }

    /** Credits the pending draw (or a fixed task's amount, which needs no start) times the multiple asked for. */
    private Map<String, Object> finish(Account a, JSONObject task, String multipleText) {
        if (task == null) {
            return fail(10304);
        }
        String code = task.optString("code");
        Draw draw = a.pending.get(code);
        if (draw == null && task.has("amount")) {
            draw = new Draw(task.optLong("amount"), task.optInt("multiple", 1), null);
        }
        int multiple = multipleText != null && multipleText.matches("\\d{1,3}") ? Integer.parseInt(multipleText) : 0;
        JSONArray needs = task.optJSONArray("needs");
        if (draw == null || needs != null && done(a, needs.optString(0)) < needs.optInt(1)) {
            return fail(10206);
        }
        if (multiple < 1 || multiple > draw.multiple) {
            return fail(10101);
        }
        if (left(a, task) <= 0) {
            return fail(10201);
        }
        a.pending.remove(code);
        a.done.merge(key(code, task.optBoolean("daily", true)), 1, Integer::sum);
        long paid = draw.amount * multiple;
        credit(a, paid);
        return ok(map("balance", a.balance, "this", paid));
    }

    private int done(Account a, String code) {
        JSONObject task = single.containsKey(code) ? single.get(code) : multi.get(code);
        return task == null ? 0 : finished(a, task);
    }

    private int finished(Account a, JSONObject task) {
        return a.done.getOrDefault(key(task.optString("code"), task.optBoolean("daily", true)), 0);
    }

    private int left(Account a, JSONObject task) {
        int restricted = task.optInt("restricted", -1);
        return restricted < 0 ? Integer.MAX_VALUE : restricted - finished(a, task);
    }

    /** "amount", or a draw in [lowerLimit, upperLimit]. */
    private long amount(JSONObject reward) {
        if (reward.has("amount")) {
            return reward.optLong("amount");
        }
        long lower = reward.optLong("lowerLimit");
        return lower + random.nextInt((int) (reward.optLong("upperLimit") - lower + 1));
    }

    // ---- coins: invites, spending, cash-out ----

    private Map<String, Object> invite(Account a, JSONObject channel, String code) {
        Account inviter = accounts.get(inviteCodes.get(code));
        if (inviter == null || inviter == a) {
            return fail(10306);
        }
        if (a.inviter != null) {
            return fail(10208);
        }
        a.inviter = inviter.uid;
        inviter.invitation++;
        credit(inviter, channel.optLong("inviterAward"));
        long award = channel.optLong("inviteAward");
        credit(a, award);
        return ok(map("this", award, "balance", a.balance));
    }

    private Map<String, Object> buy(Account a, long price) {
        if (price < 0) {
            return fail(10304);
        }
        if (a.balance < price) {
            return fail(10203);
        }
        a.balance -= price;
        return ok(map("balance", a.balance, "this", -price));
    }

    private List<Object> wares(Account a, JSONObject channel) {
        JSONArray wares = channel.optJSONArray("wares");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < wares.length(); i++) {
            JSONObject w = wares.optJSONObject(i);
            String code = w.optString("code");
            list.add(map("code", code, "name", w.optString("name"), "cash", w.optLong("cash"),
                    "price", w.optLong("cash") * channel.optInt("co2caRate"), "style", w.optString("style", "DEFAULT"),
                    "restricted", w.optInt("restricted", -1), "finished", a.done.getOrDefault(key("ware:" + code, w.optBoolean("daily", true)), 0),
                    "globalRestricted", w.optInt("globalRestricted", -1),
                    "globalFinished", counts.getOrDefault(StubServers.today() + ":ware:" + code, 0),
                    "overLimitHandler", w.optInt("overLimitHandler")));
        }
        return list;
    }

    private Map<String, Object> cashOut(Account a, JSONObject channel, String code, String realName) {
        if (realName.isEmpty()) {
            return fail(10101);
        }
        if (a.wx == null) {
            return fail(10303);
        }
        JSONObject ware = null;
        JSONArray wares = channel.optJSONArray("wares");
        for (int i = 0; i < wares.length(); i++) {
            if (wares.optJSONObject(i).optString("code").equals(code)) {
                ware = wares.optJSONObject(i);
            }
        }
        if (ware == null) {
            return fail(10305);
        }
        String mine = key("ware:" + code, ware.optBoolean("daily", true));
        String all = StubServers.today() + ":ware:" + code;
        int restricted = ware.optInt("restricted", -1);
        int global = ware.optInt("globalRestricted", -1);
        if (restricted >= 0 && a.done.getOrDefault(mine, 0) >= restricted || global >= 0 && counts.getOrDefault(all, 0) >= global) {
            return fail(10202);
        }
        int today = 0;
        for (Order o : a.orders) {
            today += StubServers.day(o.createtime) == StubServers.today() ? 1 : 0;
        }
        if (today >= channel.optInt("cashoutsPerDay", 1)) {
            return fail(10222);
        }
        long price = ware.optLong("cash") * channel.optInt("co2caRate");
        if (a.balance < price) {
            return fail(10203);
        }
        a.balance -= price;
        a.done.merge(mine, 1, Integer::sum);
        counts.merge(all, 1, Integer::sum);
        a.orders.add(0, new Order(ware.optLong("cash"), price, realName, StubServers.now()));
        return ok(map("balance", a.balance));
    }

    /** Orders are reviewed the day after: paid, or failed and refunded when the real name is no Chinese name. */
    private void review(Account a) {
        for (Order o : a.orders) {
            if (o.state == 1 && StubServers.day(o.createtime) < StubServers.today()) {
                o.finishtime = o.createtime + StubServers.DAY;
                if (o.realName.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                    o.state = 2;
                } else {
                    o.state = -1;
                    o.cause = "真实姓名与微信实名不一致";
                    a.balance += o.price;
                }
            }
        }
    }

    private Map<String, Object> orders(Account a, String state) {
        List<Object> records = new ArrayList<>();
        for (Order o : a.orders) {
            if (state == null || state.equals(String.valueOf(o.state))) {
                records.add(map("cash", o.cash, "state", o.state, "createtime", o.createtime, "finishtime", o.finishtime, "cause", o.cause));
            }
        }
        Map<String, Object> answer = ok(null);
        answer.put("records", records);
        return answer;
    }

    private void credit(Account a, long amount) {
        a.balance += amount;
        if (amount > 0) {
            a.income.merge(StubServers.today(), amount, Long::sum);
        }
    }

    // ---- pages ----

    /** The WeChat avatar of a bound account: a plain square in a colour of its own. */
    private void avatar(HttpExchange ex, String uid) throws IOException {
        String wx;
        synchronized (this) {
            Account a = accounts.get(uid);
            wx = a == null ? null : a.wx;
        }
        if (wx == null) {
            StubServers.send(ex, 404, StubServers.TEXT, "no avatar".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 96; i++) {
            image.setRGB(i % 96, i / 96, 0x404040 | wx.hashCode() & 0xBFBFBF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServers.send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- helpers ----

    /** Utils.Signature: SHA-1 of "_secret=S&k=v..." over the non-empty fields in key order, nibbles as SIGN_DIGITS. */
    static String sign(String secret, Map<String, String> fields) {
        StringBuilder text = new StringBuilder("_secret=").append(secret);
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!e.getKey().equals("_sign") && !e.getValue().isEmpty()) {
                text.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            // the default charset, as the app's Signature (the app runs in this JVM)
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes());
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(SIGN_DIGITS.charAt(b >> 4 & 15)).append(SIGN_DIGITS.charAt(b & 15));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "args.ts" is the app's real time: within ten minutes of this machine's clock (not the moved one). */
    private static boolean fresh(String ts) {
        return ts != null && ts.matches("\\d{1,15}") && Math.abs(System.currentTimeMillis() - Long.parseLong(ts)) <= TS_WINDOW;
    }

    private static String key(String name, boolean daily) {
        return (daily ? String.valueOf(StubServers.today()) : "life") + ":" + name;
    }

    private static String wxName(String wx) {
        return "微信用户" + (wx.hashCode() & 0x7fffffff) % 10000;
    }

    private String randomCode(int length, String chars) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        return code.toString();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = map("msg", "OK", "time", StubServers.now());
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> fail(int code) {
        return map("msg", "FAIL", "code", code);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static final class Account {
        final String uid;
        final String cc;
        final String token;
        final long createAt;
        String nickname;
        String inviteCode;
        String wx;
        String inviter;
        String phone = "";
        int invitation;
        int period;
        int checkins;
        long balance;
        long lastCheckin;
        final Map<Long, Long> income = new HashMap<>();          // day -> coins earned
        final Map<String, Integer> done = new HashMap<>();       // "<day>:<code>" or "life:<code>" -> times finished
        final Map<String, Draw> pending = new HashMap<>();       // task code -> started, not yet finished
        final List<Order> orders = new ArrayList<>();            // newest first

        Account(String uid, String cc, String token, long createAt) {
            this.uid = uid;
            this.cc = cc;
            this.token = token;
            this.createAt = createAt;
        }
    }

    private static final class Draw {
        final long amount;
        final int multiple;
        final String reward;

        Draw(long amount, int multiple, String reward) {
            this.amount = amount;
            this.multiple = multiple;
            this.reward = reward;
        }
    }

    private static final class Order {
        final long cash;
        final long price;
        final String realName;
        final long createtime;
        long finishtime;
        int state = 1;
        String cause = "";

        Order(long cash, long price, String realName, long createtime) {
            this.cash = cash;
            this.price = price;
            this.realName = realName;
            this.createtime = createtime;
        }
    }
}
