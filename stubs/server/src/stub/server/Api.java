// Stand-in for the app's server app.php, used by tests and the run command.
package stub.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Api {
    private static final String F = "2";
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    record Page(String type, byte[] body) {}

    record Q(String qid, String cid, String tk, String tid, String title, String answer, String right, String analysis) {}

    static class U {
        String uid, name, pwd, is_vip = "0", etime = "", email = "", tel = "", qq = "", city = "", avatar = "", lastqid = "", tid = "", tk = "", cid = "";
        transient String key;
        transient boolean read;
    }

    static class Cate {
        String cid, pid, name;
    }

    static class Art {
        String cid, time, title, body;
    }

    static class Paper {
        String cid, tk, city, time;
        double[][] q;
    }

    static class Rec {
        String id, uid, qid, mid, tk, answer, right, content, addtime, etime, score, question;
    }

    static class Data {
        List<U> users;
        List<Cate> courses, artcates;
        List<Art> articles, messages;
        int[] advs;
        String about, version, price, zhekou;
        JsonObject contact;
        List<String> districts, types;
        Map<String, Map<String, List<String[]>>> questions;
        List<Paper> papers;
        List<Rec> comments, attempts;
    }

    private final Data d;
    private final Map<String, Q> qs = new LinkedHashMap<>();
    private final List<Rec> practice = new ArrayList<>(), errors = new ArrayList<>(), favs = new ArrayList<>(), reports = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int seq;
    private Map<String, String> p;
    private String host;

    Api(String json) {
        d = new Gson().fromJson(json, Data.class);
        for (U u : d.users) {
            u.uid = String.valueOf(d.users.indexOf(u) + 1);
            if (u.tel.isEmpty()) u.tel = u.name;
            if (u.etime.startsWith("+")) u.etime = LocalDate.now().plusDays(num(u.etime, 0)).toString();
        }
        d.questions.forEach((cid, banks) -> banks.forEach((tk, l) -> l.forEach(a -> {
            String id = String.valueOf(qs.size() + 1);
            qs.put(id, new Q(id, cid, tk, a[0], a[1], a[2], a[3], a[4]));
        })));
        for (Rec r : d.comments) r.id = next();
        for (Rec r : d.attempts) r.id = next();
    }

    synchronized Page file(String path) {
        int n = num(path.replaceAll("\\D", ""), 0);
        if (path.equals("/files/app.apk")) return new Page("application/vnd.android.package-archive", APK);
        if (path.startsWith("/files/adv/") && n >= 1 && n <= d.advs.length) return new Page("image/png", PNG);
        if (path.startsWith("/files/avatar/") && avatars.containsKey("" + n)) return new Page("image/jpeg", avatars.get("" + n));
        List<Art> l = path.startsWith("/files/article/") ? d.articles : path.startsWith("/files/msg/") ? d.messages : List.of();
        if (n < 1 || n > l.size()) return null;
        Art a = l.get(n - 1);
        return new Page("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h3>"
                + a.title + "</h3><p>" + a.time + "</p><p>" + a.body + "</p></body></html>").getBytes(UTF_8));
    }

    synchronized JsonObject call(String action, Map<String, String> params, Map<String, byte[]> files, String host) {
        p = params;
        this.host = host;
        if (action.startsWith("Index/")) return index(action.substring(6));
        String a = action.replaceFirst("^Demand/", "");
        U u = d.users.stream().filter(x -> x.uid.equals(p("uid")) && x.key != null && x.key.equals(p("key"))).findFirst().orElse(null);
        if (action.equals(a)) return res(F, "接口不存在", null);
        if (u == null) return res(a.equals("mycenter") || a.equals("logout") ? "-1" : "0", "请先登录", null);
        return demand(a, u, files);
    }

    private JsonObject index(String a) {
        String name = p("name"), pwd = p("pwd");
        U u = d.users.stream().filter(x -> x.name.equals(name)).findFirst().orElse(null);
        switch (a) {
            case "login":
                if (u == null || !u.pwd.equals(pwd)) return res(F, "用户名或密码错误", null);
                u.key = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
                return res("1", "登录成功", obj("uid", u.uid, "key", u.key, "is_vip", u.is_vip, "etime", u.etime, "lastqid", u.lastqid, "tid", u.tid, "tk", u.tk, "cid", u.cid));
            case "register12":
            case "register121":
                if (a.equals("register12") == (u != null)) return res(F, u != null ? "该手机号已注册" : "该手机号未注册", null);
                int low = (int) Math.pow(10, 3 + rnd.nextInt(3));
                return res("1", "验证码已发送", obj("code", low + rnd.nextInt(9 * low)));
            case "register1":
                if (u != null) return res(F, "该手机号已注册", null);
                if (name.isEmpty() || pwd.isEmpty()) return res(F, "请输入手机号和密码", null);
                u = new U();
                u.uid = String.valueOf(d.users.size() + 1);
                u.name = u.tel = name;
                u.pwd = pwd;
                d.users.add(u);
                return res("1", "注册成功", null);
            case "getpass":
                if (u == null) return res(F, "该手机号未注册", null);
                if (pwd.isEmpty()) return res(F, "请输入新密码", null);
                u.pwd = pwd;
                return res("1", "密码重置成功", null);
            case "message":
                if (p("content").isEmpty()) return res(F, "请输入反馈内容", null);
                feedback.add(p);
                return res("1", "感谢您的反馈", null);
            case "updateApp":
                String[] mine = p("version").split("\\D+"), last = d.version.split("\\D+");
                for (int i = 0; i < last.length; i++) {
                    int x = i < mine.length ? num(mine[i], 0) : 0, y = num(last[i], 0);
                    if (x != y) return x < y ? res("2", "发现新版本", new JsonPrimitive(host + "/files/app.apk")) : res("1", "当前已是最新版本", null);
                }
                return res("1", "当前已是最新版本", null);
            case "Adv":
                List<JsonObject> l = new ArrayList<>();
                for (int i = 0; i < d.advs.length; i++) l.add(obj("path", host + "/files/adv/" + (i + 1) + ".png", "url", d.advs[i] > 0 ? host + "/files/article/" + d.advs[i] + ".html" : ""));
                JsonObject adv = obj("push", d.messages.isEmpty() ? "0" : "1");
                adv.add("list", arr(l));
                return res("1", "获取成功", adv);
            case "Lianxi":
                return res("1", "获取成功", d.contact);
            case "About":
                return res("1", "获取成功", new JsonPrimitive(d.about));
        }
        return res(F, "接口不存在", null);
    }

    private JsonObject demand(String a, U u, Map<String, byte[]> files) {
        String qid = p("qid");
        Q q = qs.get(qid);
        List<JsonObject> l = new ArrayList<>();
        switch (a) {
            case "mycenter":
                return res("1", "获取成功", obj("name", u.name, "email", u.email, "is_vip", u.is_vip, "endtime", u.etime,
                        "push", u.read || d.messages.isEmpty() ? "0" : "1", "avatar", url(u.avatar)));
            case "logout":
                u.key = null;
                return res("1", "已退出登录", null);
            case "myInfo":
                return res("1", "获取成功", obj("name", u.name, "tel", u.tel, "email", u.email, "qq", u.qq, "city", u.city, "avatar", url(u.avatar)));
            case "editInfo":
                String v = p("value");
                if (p("t").equals("1") && p("name").equals("lastqid") && qs.containsKey(v)) {
                    Q last = qs.get(v);
                    u.lastqid = v;
                    u.tid = last.tid;
                    u.cid = last.cid;
                    u.tk = last.tk;
                } else if (p("t").equals("1") || v.isEmpty()) {
                    return res(F, "修改失败", null);
                } else switch (p("name")) {
                    case "tel" -> u.tel = v;
                    case "email" -> u.email = v;
                    case "qq" -> u.qq = v;
                    case "city" -> u.city = v;
                    default -> {
                        return res(F, "修改失败", null);
                    }
                }
                return res("1", "修改成功", null);
            case "editPwd":
                if (!u.pwd.equals(p("oldpwd"))) return res(F, "原密码错误", null);
                if (p("newpwd").isEmpty()) return res(F, "请输入新密码", null);
                u.pwd = p("newpwd");
                return res("1", "密码修改成功", null);
            case "uploadImg":
                byte[] img = files.get("img");
                if (img == null || img.length == 0) return res(F, "请选择图片", null);
                String id = next();
                avatars.put(id, img);
                u.avatar = "/files/avatar/" + id + ".jpg";
                return res("1", "上传成功", new JsonPrimitive(url(u.avatar)));
            case "getCity":
                for (String c : d.districts) l.add(obj("name", c));
                return res("1", "获取成功", arr(l));
            case "renew":
                LocalDate today = LocalDate.now(), end = today;
                try {
                    end = LocalDate.parse(p("etime"));
                } catch (RuntimeException ignored) {
                }
                String time = (end.isAfter(today) ? end : today).plusMonths(Math.max(1, num(p("month"), 1))).toString();
                return res("1", "获取成功", obj("price", d.price, "zhekou", d.zhekou, "time", time));
            case "payment":
                Map<String, String> order = new LinkedHashMap<>(p);
                order.remove("key");
                order.put("no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + next());
                order.put("price", String.format(Locale.ROOT, "%.2f", Double.parseDouble(d.price) * Double.parseDouble(d.zhekou) * Math.max(1, num(p("month"), 1)) / 10));
                orders.add(order);
                return res("1", "订单已生成", new JsonPrimitive(order.get("no")));
            case "pushMsg":
                u.read = true;
                for (Art m : d.messages) l.add(obj("title", m.title, "time", m.time, "url", host + "/files/msg/" + (d.messages.indexOf(m) + 1) + ".html"));
                return res("1", "获取成功", page(l, 10));
            case "getCate":
                for (Cate c : p("tid").equals("1") ? d.courses : p("tid").equals("2") ? d.artcates : List.<Cate>of())
                    if (c.pid.equals(p("cid"))) l.add(obj("cid", c.cid, "name", c.name));
                return res("1", "获取成功", arr(l));
            case "newList":
                Set<String> cids = new HashSet<>(List.of(p("cid")));
                for (boolean more = true; more; ) {
                    more = false;
                    for (Cate c : d.artcates) if (cids.contains(c.pid)) more |= cids.add(c.cid);
                }
                for (Art m : d.articles)
                    if (cids.contains(m.cid) && m.time.startsWith(p("time"))) l.add(obj("title", m.title, "time", m.time, "url", host + "/files/article/" + (d.articles.indexOf(m) + 1) + ".html"));
                return res("1", "获取成功", page(l, 12));
            case "qtype":
                for (int t = 1; t <= 6; t++) {
                    List<Q> all = questions("" + t);
                    int done = 0, right = 0;
                    for (Rec r : practice) {
                        if (r.uid.equals(u.uid) && all.contains(qs.get(r.qid))) {
                            done++;
                            if (r.right.equals("1")) right++;
                        }
                    }
                    l.add(obj("id", t, "name", d.types.get(t - 1), "count", all.size(), "mycount", done, "percent", done == 0 ? 0 : right * 100 / done));
                }
                return res("1", "获取成功", arr(l));
            case "testQuestionList":
                for (Q x : questions(p("tid"))) l.add(obj("qid", x.qid, "cid", x.cid, "tid", x.tid, "title", x.title, "answer", x.answer, "right", x.right, "analysis", x.analysis));
                JsonObject list = obj("count", l.size());
                list.add("list", arr(l));
                return res("1", "获取成功", list);
            case "addPractice":
                if (q == null) return res(F, "题目不存在", null);
                Rec r = find(practice, u, qid, false);
                r.answer = p("answer");
                r.right = p("right");
                if (r.right.equals("0")) {
                    Rec e = find(errors, u, qid, true);
                    errors.remove(e);
                    errors.add(e);
                    e.answer = r.answer;
                }
                return res("1", "提交成功", null);
            case "myError":
            case "myCollect":
                List<Rec> mine = new ArrayList<>(a.equals("myError") ? errors : favs);
                Collections.reverse(mine);
                for (Rec e : mine) if (e.uid.equals(u.uid)) l.add(obj("id", e.id, "qid", e.qid, "title", qs.get(e.qid).title));
                return res("1", "获取成功", page(l, a.equals("myError") ? 20 : 10));
            case "errorInfo":
            case "question":
                if (q == null) return res(F, "题目不存在", null);
                Rec e = errors.stream().filter(x -> x.uid.equals(u.uid) && x.qid.equals(qid)).findFirst().orElse(null);
                return res("1", "获取成功", a.equals("question") ? obj("qid", q.qid, "cid", q.cid, "tid", q.tid, "title", q.title, "answer", q.answer, "right", q.right, "analysis", q.analysis)
                        : obj("tid", q.tid, "title", q.title, "answer", q.answer, "right", q.right, "myanswer", e == null ? "" : e.answer, "analysis", q.analysis));
            case "checkCollect":
                String t = p.getOrDefault("tpye", p("type"));
                List<Rec> book = t.equals("1") ? favs : errors;
                if (p("act").equals("del") && (t.equals("1") || t.equals("2"))) {
                    book.removeIf(x -> x.uid.equals(u.uid) && x.qid.equals(qid));
                    return res("1", t.equals("1") ? "已取消收藏" : "已移出错题本", null);
                }
                if (!p("act").equals("add") || !t.equals("1")) return res(F, "参数错误", null);
                if (q == null) return res(F, "题目不存在", null);
                find(favs, u, qid, true);
                return res("1", "收藏成功", null);
            case "myComment":
                List<Rec> all = new ArrayList<>(d.comments);
                Collections.reverse(all);
                for (Rec c : all)
                    if (p("type").equals("1") ? c.uid.equals(u.uid) : c.qid.equals(qid))
                        l.add(obj("id", c.id, "name", d.users.get(Integer.parseInt(c.uid) - 1).name, "addtime", c.addtime, "content", c.content, "qid", c.qid, "title", qs.get(c.qid).title));
                JsonObject bean = obj("title", p("type").equals("1") ? "我的评论" : q == null ? "" : q.title, "count", l.size());
                bean.add("list", page(l, 10));
                return res("1", "获取成功", bean);
            case "addComment":
            case "addqerror":
                if (q == null) return res(F, "题目不存在", null);
                if (p("content").trim().isEmpty()) return res(F, "请输入内容", null);
                Rec c = new Rec();
                c.id = next();
                c.uid = u.uid;
                c.qid = qid;
                c.content = p("content");
                c.addtime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                (a.equals("addComment") ? d.comments : reports).add(c);
                return res("1", a.equals("addComment") ? "评论成功" : "感谢您的纠错", null);
            case "exam":
                for (Paper x : d.papers) {
                    if (!x.tk.equals(p("tk")) || !x.cid.equals(p("cid")) || !x.city.isEmpty() && !x.city.equals(p("city"))) continue;
                    double total = 0;
                    for (double[] s : x.q) {
                        Q y = qs.get(fmt(s[0]));
                        total += s[1];
                        l.add(obj("qid", y.qid, "tid", y.tid, "title", y.title, "answer", y.answer, "right", y.right, "analysis", y.analysis, "score", fmt(s[1])));
                    }
                    JsonObject exam = obj("mid", d.papers.indexOf(x) + 1, "num", l.size(), "score", fmt(total), "time", x.time);
                    exam.add("list", arr(l));
                    return res("1", "获取成功", exam);
                }
                return res("1", "暂无试卷", null);
            case "subExam":
                if (num(p("mid"), 0) < 1 || num(p("mid"), 0) > d.papers.size()) return res(F, "试卷不存在", null);
                Rec at = new Rec();
                at.id = next();
                at.uid = u.uid;
                at.mid = p("mid");
                at.tk = p("tk");
                at.addtime = p("addtime");
                at.etime = p("etime");
                at.score = p("score");
                at.question = p("question");
                d.attempts.add(at);
                return res("1", "交卷成功", new JsonPrimitive(at.id));
            case "examTop":
                List<Rec> paper = d.attempts.stream().filter(x -> x.mid.equals(p("mid"))).toList();
                Rec me = paper.stream().filter(x -> x.id.equals(p("id"))).findFirst().orElse(null);
                if (me == null) return res(F, "成绩不存在", null);
                return res("1", "获取成功", obj("mytop", 1 + paper.stream().filter(x -> dbl(x.score) > dbl(me.score)).count(), "count", paper.size(),
                        "meanscore", String.format(Locale.ROOT, "%.1f", paper.stream().mapToDouble(x -> dbl(x.score)).average().orElse(0)),
                        "meantime", Math.round(paper.stream().mapToDouble(x -> dbl(x.etime)).average().orElse(0))));
            case "Top":
                d.attempts.stream().sorted((x, y) -> Double.compare(dbl(y.score), dbl(x.score)))
                        .forEach(x -> l.add(obj("name", d.users.get(Integer.parseInt(x.uid) - 1).name, "etime", x.etime, "score", x.score)));
                return res("1", "获取成功", page(l, 20));
        }
        return res(F, "接口不存在", null);
    }

    private String p(String key) {
        return p.getOrDefault(key, "");
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String url(String path) {
        return path.isEmpty() ? "" : host + path;
    }

    private List<Q> questions(String tid) {
        return qs.values().stream().filter(x -> x.tid.equals(tid) && x.cid.equals(p("cid")) && x.tk.equals(p("tk"))).toList();
    }

    private Rec find(List<Rec> l, U u, String qid, boolean withId) {
        for (Rec r : l) if (r.uid.equals(u.uid) && r.qid.equals(qid)) return r;
        Rec r = new Rec();
        r.uid = u.uid;
        r.qid = qid;
        if (withId) r.id = next();
        l.add(r);
        return r;
    }

    private JsonArray page(List<JsonObject> l, int size) {
        int n = Math.max(1, num(p("pagesize"), size)), from = (Math.max(1, num(p("page"), 1)) - 1) * n;
        return arr(l.subList(Math.min(l.size(), from), Math.min(l.size(), from + n)));
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        return o;
    }

    private static JsonObject res(String status, String msg, JsonElement data) {
        JsonObject o = obj("status", status, "msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String fmt(double v) {
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }
}
