// Stand-in for the app's backend: the in-memory data and the operations behind its three cgi endpoints.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Holds all data in memory, seeded from two JSON objects, and answers one action per call. call
 * picks the file, access or other cgi branch; the other branch first checks the sid, which also
 * sets the shared uid, and runs tick, which turns passed plan times into pending tour records. The
 * store, patrol, evaluation and sensor methods are then tried in turn, each returning false for an
 * action it does not know, and if all do the call fails with BAD. Saving a tour record or an
 * evaluation goes through judge, which opens an event for a failed result or closes the open one
 * on a pass.
 */
final class Backend {
    /** An error answer: HTTP 400 with {"retcode":code} (plus what the body carries). */
    static final class Fail extends RuntimeException {
        final JsonObject body = new JsonObject();

        Fail(int code) {
            super("retcode " + code, null, false, false);
            body.addProperty("retcode", code);
        }
    }

    static final int SESSION = 996, NO_USER = 1001, BAD = 1002, WRONG_PWD = 1003, INVALID_USER = 1004,
            MAIL_FAILED = 1005, MAIL_MISMATCH = 1015, TMP_PWD = 1016;
    static final long MINUTE_MS = 60000L, DAY = 1440 * MINUTE_MS, SESSION_TTL = 30 * MINUTE_MS;
    /** Page sizes the app pages by (beginindex 0, 10, 20... for stores; 12 for records, evaluations, events). */
    static final int STORE_PAGE = 10, RECORD_PAGE = 12, ALARM_PAGE = 10, SENSOR_PAGE = 20, READING_PAGE = 1000;
    static final String[] USER_FIELDS = {"aliasname", "email", "phone", "address"};

    final List<JsonObject> users, domains, stores, sensors, templates, plans,
            records = new ArrayList<>(), evaluations = new ArrayList<>(), events = new ArrayList<>(),
            feedback = new ArrayList<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>(), apps = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> sessionUser = new HashMap<>(), mail = new HashMap<>(), push = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int seq = 1000;
    private String host = "retail.example", uid;

    Backend(JsonObject seed, JsonObject cams) {
        users = list(seed, "users");
        domains = list(seed, "domains");
        stores = list(seed, "stores");
        sensors = list(seed, "sensors");
        templates = list(seed, "evaluation_templates");
        plans = list(seed, "plans");
        for (JsonObject c : list(cams, "devices")) {
            JsonObject info = new JsonObject();
            info.addProperty("userName", str(c, "user"));
            info.addProperty("passWord", str(c, "password"));
            info.addProperty("p2pID", str(c, "gid"));
            device(c, c.get("status").getAsInt() > 0 ? "1" : "0", str(c, "gid"), b64(info.toString()));
        }
        for (JsonObject c : list(seed, "devices")) device(c, str(c, "online"), "", "");
        for (JsonObject s : sensors) s.addProperty("alarm_threshold", b64(s.remove("rule").toString()));
        for (JsonObject pl : plans) {
            pl.addProperty("plan_id", id());
            pl.addProperty("_last", System.currentTimeMillis());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pictures").entrySet()) files.put(e.getKey(), png(e.getValue().getAsString()));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("apps").entrySet()) apps.put(e.getKey(), e.getValue().getAsJsonObject());
    }

    private void device(JsonObject c, String online, String p2pid, String inner) {
        JsonObject d = new JsonObject();
        d.addProperty("devid", str(c, "devid"));
        d.addProperty("devname", str(c, "name"));
        d.addProperty("devtype", str(c, "type"));
        d.addProperty("devpwd", str(c, "password"));
        d.addProperty("online", online);
        d.addProperty("p2pid", p2pid);
        d.addProperty("devinnerinfo", inner);
        devices.put(str(c, "devid"), d);
    }

    /** Runs one action; the answer starts with retcode 0, a failure throws Fail. */
    JsonObject call(String cgi, String action, Map<String, String> p, List<StubServer.Part> parts, String host) {
        this.host = host;
        JsonObject r = new JsonObject();
        r.addProperty("retcode", 0);
        String a = action == null ? "" : action;
        if (cgi.equals("file")) {
            if (!a.equals("upload_file")) throw new Fail(BAD);
            upload(p, parts, r);
        } else if (cgi.equals("access")) {
            access(a, p, r);
        } else {
            auth(p);
            tick();
            if (!store(a, p, r) && !patrol(a, p, r) && !evaluation(a, p, r) && !sensor(a, p, r)) throw new Fail(BAD);
        }
        return r;
    }

    // ---------------------------------------------------------------- access.cgi: account and devices

    private void access(String a, Map<String, String> p, JsonObject r) {
        if (a.equals("user_login")) {
            login(p, r);
            return;
        }
        if (a.equals("retrieve_pwd")) {
            retrievePassword(p);
            return;
        }
        auth(p);
        JsonObject me = byId(users, "userid", uid);
        switch (a) {
            case "user_shakehand":
                return;
            case "user_logout":
                sessions.remove(p.get("sid"));
                sessionUser.remove(p.get("sid"));
                return;
            case "query_userinfo":
                r.addProperty("userid", uid);
                r.addProperty("username", str(me, "username"));
                for (String k : USER_FIELDS) r.addProperty(k, str(me, k));
                return;
            case "modify_userinfo":
                if ("3".equals(p.get("type"))) {
                    if (!str(me, "password").equals(p.get("olduserpwd"))) throw new Fail(WRONG_PWD);
                    if (need(p, "newuserpwd").length() < 6) throw new Fail(BAD);
                    me.addProperty("password", p.get("newuserpwd").trim());
                    me.remove("_tmp");
                    return;
                }
                boolean any = false;
                for (String k : USER_FIELDS)
                    if (p.containsKey(k)) {
                        me.addProperty(k, p.get(k).trim());
                        any = true;
                    }
                if (!any) throw new Fail(BAD);
                return;
            case "query_deviceinfo":
                JsonObject d = devices.get(need(p, "devid"));
                if (d == null) throw new Fail(BAD);
                for (Map.Entry<String, JsonElement> e : d.entrySet()) r.add(e.getKey(), e.getValue());
                return;
            case "user_feedback":
                JsonObject f = new JsonObject();
                f.addProperty("userid", uid);
                f.addProperty("content", need(p, "content"));
                f.addProperty("contact", need(p, "contact"));
                f.addProperty("date", now());
                feedback.add(f);
                return;
            default:
                throw new Fail(BAD);
        }
    }

    private void login(Map<String, String> p, JsonObject r) {
        JsonObject u = find(users, "username", p.get("username"));
        if (u == null) throw new Fail(NO_USER);
        if (u.has("disabled")) throw new Fail(INVALID_USER);
        if (!str(u, "password").equals(p.get("userpwd"))) throw new Fail(WRONG_PWD);
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, System.currentTimeMillis());
        sessionUser.put(sid, str(u, "userid"));
        Fail tmp = u.has("_tmp") ? new Fail(TMP_PWD) : null;
        JsonObject to = tmp != null ? tmp.body : r;
        to.addProperty("sid", sid);
        to.addProperty("userid", str(u, "userid"));
        if (tmp != null) throw tmp;
        JsonArray ids = new JsonArray();
        for (String d : devices.keySet()) ids.add(d);
        r.addProperty("data", ids.toString());
    }

    /** Gives the account a temporary password and mails it; its next login answers 1016. */
    private void retrievePassword(Map<String, String> p) {
        JsonObject u = find(users, "username", p.get("username"));
        if (u == null) throw new Fail(NO_USER);
        String email = str(u, "email");
        if (email.isEmpty()) throw new Fail(MAIL_FAILED);
        if (p.containsKey("email") && !email.equalsIgnoreCase(p.get("email").trim())) throw new Fail(MAIL_MISMATCH);
        String pwd = String.valueOf(10000000 + new Random().nextInt(90000000));
        u.addProperty("password", pwd);
        u.addProperty("_tmp", true);
        mail.put(email, "您的临时密码：" + pwd + "，登录后请立即修改密码。");
        System.out.println("[stub server] mail to " + email + ": " + mail.get(email));
    }

    /** The session's user; an unknown or idle sid is answered 996. Every call keeps the session alive. */
    private String auth(Map<String, String> p) {
        String sid = p.get("sid");
        Long seen = sid == null ? null : sessions.get(sid);
        if (seen == null || System.currentTimeMillis() - seen > SESSION_TTL) {
            if (sid != null) sessions.remove(sid);
            throw new Fail(SESSION);
        }
        sessions.put(sid, System.currentTimeMillis());
        return uid = sessionUser.get(sid);
    }

    private void upload(Map<String, String> p, List<StubServer.Part> parts, JsonObject r) {
        if (find(users, "userid", p.get("id")) == null) throw new Fail(NO_USER);
        if (parts.isEmpty()) throw new Fail(BAD);
        JsonArray ids = new JsonArray();
        for (StubServer.Part f : parts) {
            String n = f.filename.toLowerCase(), id = "F" + id() + (n.endsWith(".jpg") || n.endsWith(".jpeg") ? ".jpg" : ".png");
            files.put(id, f.data);
            ids.add(id);
        }
        r.addProperty("fileid", ids.get(ids.size() - 1).getAsString());
        r.addProperty("url", url(r.get("fileid").getAsString()));
        r.add("fileids", ids);
    }

    // ---------------------------------------------------------------- stores, areas, users, push

    private boolean store(String a, Map<String, String> p, JsonObject r) {
        switch (a) {
            case "query_all_domain":
                r.add("domain_info", array(domains));
                return true;
            case "query_domain":
                for (Map.Entry<String, JsonElement> e : byId(domains, "domainid", need(p, "domainid")).entrySet()) r.add(e.getKey(), e.getValue());
                return true;
            case "query_all_userlist":
                JsonArray ul = new JsonArray();
                for (JsonObject u : users)
                    if (!u.has("disabled")) ul.add(obj("user_id", str(u, "userid"), "user_name", str(u, "aliasname")));
                r.add("user_list", ul);
                return true;
            case "query_all_store":
                List<JsonObject> all = new ArrayList<>(stores);
                final Collator c = Collator.getInstance(Locale.CHINA);
                all.sort((x, y) -> c.compare(str(x, "store_name"), str(y, "store_name")));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject s : all) out.add(storeOut(s, false));
                page(r, "store", out, STORE_PAGE, p);
                return true;
            case "query_store":
                for (Map.Entry<String, JsonElement> e : storeOut(store(need(p, "storeid")), true).entrySet()) r.add(e.getKey(), e.getValue());
                return true;
            case "create_store":
                JsonObject s = new JsonObject();
                s.addProperty("store_id", "S" + id());
                s.addProperty("open_state", "1");
                s.add("phone", new JsonArray());
                s.add("entrance", new JsonArray());
                need(p, "store_name");
                editStore(s, p);
                stores.add(s);
                r.addProperty("storeid", str(s, "store_id"));
                return true;
            case "modify_store":
                editStore(store(need(p, "storeid")), p);
                return true;
            case "delete_store":
                stores.remove(store(need(p, "storeid")));
                return true;
            case "bind_push_clientid":
                push.put(uid, need(p, "clientid"));
                return true;
            case "unbind_push_clientid":
                push.remove(uid);
                return true;
            default:
                return false;
        }
    }

    private void editStore(JsonObject s, Map<String, String> p) {
        for (String k : new String[]{"store_name", "address", "goods_category", "open_state"})
            if (p.containsKey(k)) s.addProperty(k, p.get(k).trim());
        if (!empty(p.get("domainid"))) s.addProperty("domainid", byId(domains, "domainid", p.get("domainid")).get("domainid").getAsString());
        if (p.containsKey("phone")) {
            JsonArray ph = new JsonArray();
            for (String n : strings(arr(p.get("phone")))) if (!n.trim().isEmpty()) ph.add(n.trim());
            s.add("phone", ph);
        }
        if (p.containsKey("entrance")) {
            JsonArray es = new JsonArray();
            for (JsonElement e : arr(p.get("entrance"))) {
                JsonObject in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(), en = new JsonObject();
                JsonArray devs = in.has("device_id") ? arr(str(in, "device_id")) : new JsonArray();
                if (devs.size() == 0) throw new Fail(BAD);
                for (String d : strings(devs)) if (!devices.containsKey(d)) throw new Fail(BAD);
                en.addProperty("entrance_id", in.has("entrance_id") ? str(in, "entrance_id") : "E" + id());
                en.addProperty("entrance_name", str(in, "entrance_name"));
                en.add("device_id", devs);
                en.addProperty("picture", str(in, "picture"));
                es.add(en);
            }
            s.add("entrance", es);
        }
    }

    /** A store as the list (domain an object) or the details (domain the list from the root area down) show it. */
    private JsonObject storeOut(JsonObject s, boolean details) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"store_id", "store_name", "open_state", "address", "goods_category"}) o.addProperty(k, str(s, k));
        o.add("phone", s.get("phone").deepCopy());
        JsonObject d = find(domains, "domainid", str(s, "domainid"));
        JsonArray path = new JsonArray();
        for (JsonObject x = d; x != null; x = find(domains, "domainid", str(x, "parent_domainid")))
            path.add(obj("domainid", str(x, "domainid"), "name", str(x, "name")));
        List<JsonElement> chain = new ArrayList<>();
        for (JsonElement e : path) chain.add(0, e);
        JsonArray down = new JsonArray();
        for (JsonElement e : chain) down.add(e);
        o.add("domain", details ? down : d == null ? obj("domainid", "", "name", "") : path.get(0));
        JsonArray es = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("entrance")) {
            JsonObject en = e.getAsJsonObject().deepCopy();
            JsonObject dev = devices.get(en.getAsJsonArray("device_id").get(0).getAsString());
            en.addProperty("online", dev == null ? "0" : str(dev, "online"));
            en.addProperty("picture", url(str(en, "picture")));
            es.add(en);
        }
        o.add("entrance", es);
        return o;
    }

    private JsonObject store(String id) {
        return byId(stores, "store_id", id);
    }

    private JsonObject entrance(JsonObject store, String eid) {
        return byId(list(store, "entrance"), "entrance_id", eid);
    }

    // ---------------------------------------------------------------- timed plans and tour records

    private boolean patrol(String a, Map<String, String> p, JsonObject r) {
        switch (a) {
            case "query_all_regular_patrol":
                JsonArray ps = new JsonArray();
                for (JsonObject pl : plans) ps.add(planOut(pl, false));
                r.add("regular_patrol", ps);
                return true;
            case "query_regular_patrol":
                for (Map.Entry<String, JsonElement> e : planOut(byId(plans, "plan_id", need(p, "planid")), true).entrySet()) r.add(e.getKey(), e.getValue());
                return true;
            case "create_regular_patrol":
                for (String k : new String[]{"plan_name", "patrol_time", "enable", "entrance"}) need(p, k);
                JsonObject pl = new JsonObject();
                pl.addProperty("plan_id", id());
                pl.addProperty("_creator", uid);
                pl.add("handler", new JsonArray());
                editPlan(pl, p);
                plans.add(pl);
                r.addProperty("planid", str(pl, "plan_id"));
                return true;
            case "modify_regular_patrol":
                editPlan(byId(plans, "plan_id", need(p, "planid")), p);
                return true;
            case "delete_regular_patrol":
                plans.remove(byId(plans, "plan_id", need(p, "planid")));
                return true;
            case "create_patrol_record":
                JsonObject s = store(need(p, "storeid"));
                JsonArray eids = arr(need(p, "entranceid"));
                for (String e : strings(eids)) entrance(s, e);
                String planid = p.containsKey("planid") ? p.get("planid").trim() : "";
                JsonArray handlers = planid.isEmpty() ? new JsonArray() : byId(plans, "plan_id", planid).getAsJsonArray("handler");
                if (p.containsKey("handler")) handlers = users(p.get("handler"));
                JsonObject rec = record(planid, str(s, "store_id"), eids, date(need(p, "patrol_date")), result(need(p, "patrol_result")),
                        p.containsKey("patrol_desc") ? p.get("patrol_desc") : "", handlers);
                if (p.containsKey("patrol_picture")) rec.add("patrol_picture", pictures(s, p.get("patrol_picture")));
                records.add(rec);
                judge("patrol:" + str(rec, "patrol_id"), str(rec, "patrol_result"), planid.isEmpty() ? "0" : "1", rec);
                r.addProperty("patrol_id", str(rec, "patrol_id"));
                return true;
            case "modify_patrol_record":
                JsonObject m = byId(records, "patrol_id", need(p, "patrol_id"));
                if (p.containsKey("patrol_result")) m.addProperty("patrol_result", result(p.get("patrol_result")));
                if (p.containsKey("patrol_desc")) m.addProperty("patrol_desc", p.get("patrol_desc"));
                if (p.containsKey("patrol_picture")) m.add("patrol_picture", pictures(store(str(m, "storeid")), p.get("patrol_picture")));
                judge("patrol:" + str(m, "patrol_id"), str(m, "patrol_result"), str(m, "planid").isEmpty() ? "0" : "1", m);
                return true;
            case "remove_patrol_record":
                records.remove(byId(records, "patrol_id", need(p, "patrol_id")));
                return true;
            case "query_patrol_record":
                for (Map.Entry<String, JsonElement> e : recordOut(byId(records, "patrol_id", need(p, "patrol_id"))).entrySet()) r.add(e.getKey(), e.getValue());
                return true;
            case "query_all_patrol_record":
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject x : newest(records, "patrol_date", "patrol_id")) {
                    String flag = p.get("plan_flag"), res = p.get("patrol_result"), st = p.get("storeid"), pid = p.get("planid");
                    if (!inRange(str(x, "patrol_date"), p) || !empty(flag) && flag.equals("1") == str(x, "planid").isEmpty()
                            || !empty(res) && !res.equals(str(x, "patrol_result")) || !empty(st) && !st.equals(str(x, "storeid"))
                            || !empty(pid) && !pid.equals(str(x, "planid"))) continue;
                    out.add(recordOut(x));
                }
                page(r, "patrol_record_info", out, RECORD_PAGE, p);
                return true;
            default:
                return false;
        }
    }

    private void editPlan(JsonObject pl, Map<String, String> p) {
        if (p.containsKey("plan_name")) pl.addProperty("plan_name", need(p, "plan_name"));
        if (p.containsKey("patrol_time")) {
            JsonArray t = new JsonArray();
            for (String s : strings(arr(p.get("patrol_time")))) {
                if (!s.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) throw new Fail(BAD);
                String[] f = (s + ":00").split(":");
                t.add(String.format("%02d:%s:%s", Integer.parseInt(f[0]), f[1], f[2]));
            }
            if (t.size() == 0) throw new Fail(BAD);
            pl.add("patrol_time", t);
        }
        if (p.containsKey("enable")) {
            String e = p.get("enable").trim();
            if (!e.equals("yes") && !e.equals("no")) throw new Fail(BAD);
            pl.addProperty("enable", e);
        }
        if (p.containsKey("entrance")) {
            JsonElement e = json(p.get("entrance"));
            if (!e.isJsonObject() || e.getAsJsonObject().size() == 0) throw new Fail(BAD);
            JsonObject chosen = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonObject s = store(x.getKey());
                JsonArray eids = x.getValue().isJsonArray() ? x.getValue().getAsJsonArray() : arr(x.getValue().getAsString());
                for (String id : strings(eids)) entrance(s, id);
                chosen.add(x.getKey(), eids);
            }
            pl.add("entrance", chosen);
        }
        if (p.containsKey("handler")) pl.add("handler", users(p.get("handler")));
        pl.addProperty("_last", System.currentTimeMillis());
    }

    private JsonObject planOut(JsonObject pl, boolean details) {
        JsonObject o = obj("plan_id", str(pl, "plan_id"), "plan_name", str(pl, "plan_name"), "enable", str(pl, "enable"));
        o.add("patrol_time", pl.get("patrol_time").deepCopy());
        if (details) o.add("handler", pl.get("handler").deepCopy());
        JsonArray ss = new JsonArray();
        for (Map.Entry<String, JsonElement> x : pl.getAsJsonObject("entrance").entrySet()) {
            JsonObject s = find(stores, "store_id", x.getKey());
            if (s == null) continue;
            JsonObject d = find(domains, "domainid", str(s, "domainid"));
            JsonObject so = obj("store_id", x.getKey(), "store_name", str(s, "store_name"), "area_name", d == null ? "" : str(d, "name"));
            if (details) {
                JsonArray es = new JsonArray();
                for (String eid : strings(x.getValue().getAsJsonArray())) {
                    JsonObject e = find(list(s, "entrance"), "entrance_id", eid);
                    if (e != null) es.add(obj("entrance_id", eid, "entrance_name", str(e, "entrance_name")));
                }
                so.add("entrance", es);
            }
            ss.add(so);
        }
        o.add("store", ss);
        return o;
    }

    /** Each enabled plan's patrol times that have come since the last look make a pending record ("2") per store. */
    private void tick() {
        long now = System.currentTimeMillis();
        for (JsonObject pl : plans) {
            long last = pl.get("_last").getAsLong();
            pl.addProperty("_last", now);
            if (!"yes".equals(str(pl, "enable"))) continue;
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(last);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            for (; day.getTimeInMillis() <= now; day.add(Calendar.DATE, 1))
                for (String t : strings(pl.getAsJsonArray("patrol_time"))) {
                    String[] f = t.split(":");
                    Calendar at = (Calendar) day.clone();
                    at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(f[0]));
                    at.set(Calendar.MINUTE, Integer.parseInt(f[1]));
                    at.set(Calendar.SECOND, Integer.parseInt(f[2]));
                    if (at.getTimeInMillis() <= last || at.getTimeInMillis() > now) continue;
                    for (Map.Entry<String, JsonElement> x : pl.getAsJsonObject("entrance").entrySet()) {
                        if (find(stores, "store_id", x.getKey()) == null) continue;
                        JsonObject rec = record(str(pl, "plan_id"), x.getKey(), x.getValue().getAsJsonArray().deepCopy(),
                                fmt.format(at.getTime()), "2", "", pl.getAsJsonArray("handler"));
                        rec.addProperty("userid", str(pl, "_creator"));
                        records.add(rec);
                    }
                }
        }
    }

    private JsonObject record(String planid, String storeid, JsonArray eids, String date, String result, String desc, JsonArray handlers) {
        JsonObject rec = obj("patrol_id", id(), "patrol_date", date, "patrol_desc", desc, "patrol_result", result,
                "planid", planid, "storeid", storeid, "userid", uid);
        rec.add("entranceid", eids);
        rec.add("patrol_picture", new JsonArray());
        rec.add("_handlers", handlers.deepCopy());
        return rec;
    }

    private JsonObject recordOut(JsonObject rec) {
        JsonObject o = pub(rec), s = find(stores, "store_id", str(rec, "storeid"));
        o.addProperty("storename", s == null ? "" : str(s, "store_name"));
        JsonArray names = new JsonArray();
        String dev = "";
        for (String eid : strings(rec.getAsJsonArray("entranceid"))) {
            JsonObject e = s == null ? null : find(list(s, "entrance"), "entrance_id", eid);
            names.add(e == null ? "" : str(e, "entrance_name"));
            if (e != null && dev.isEmpty()) dev = e.getAsJsonArray("device_id").get(0).getAsString();
        }
        o.add("entrancename", names);
        o.addProperty("deviceid", dev);
        JsonArray pics = new JsonArray();
        for (JsonObject pp : list(rec, "patrol_picture")) {
            JsonArray urls = new JsonArray();
            for (String f : strings(pp.getAsJsonArray("pic"))) urls.add(url(f));
            if (urls.size() > 0) {
                JsonObject q = obj("eid", str(pp, "eid"));
                q.add("pic", urls);
                pics.add(q);
            }
        }
        o.remove("patrol_picture");
        if (pics.size() > 0) o.add("patrol_picture", pics);
        return o;
    }

    /** [{eid, pic:[...]}]: each eid an entrance of the store, each pic an uploaded file (its id or URL). */
    private JsonArray pictures(JsonObject store, String json) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(json)) {
            if (!e.isJsonObject()) throw new Fail(BAD);
            JsonObject in = e.getAsJsonObject();
            entrance(store, str(in, "eid"));
            out.add(obj("eid", str(in, "eid")));
            out.get(out.size() - 1).getAsJsonObject().add("pic", fileIds(in.has("pic") ? in.get("pic").toString() : "[]"));
        }
        return out;
    }

    private JsonArray fileIds(String json) {
        JsonArray ids = new JsonArray();
        for (String f : strings(arr(json))) {
            String id = f.substring(f.lastIndexOf('/') + 1);
            if (!files.containsKey(id)) throw new Fail(BAD);
            ids.add(id);
        }
        return ids;
    }

    private static String result(String r) {
        if (!r.trim().matches("[012]")) throw new Fail(BAD);
        return r.trim();
    }

    // ---------------------------------------------------------------- evaluations and events

    private boolean evaluation(String a, Map<String, String> p, JsonObject r) {
        switch (a) {
            case "query_evaluation_template":
                r.add("evaluation_template", array(templates));
                return true;
            case "create_store_evaluation":
                JsonObject s = store(need(p, "storeid"));
                JsonObject ev = obj("store_evaluation_id", id(), "storeid", str(s, "store_id"), "userid", uid, "userid_check", uid,
                        "evaluation_date", p.containsKey("evaluation_date") ? date(p.get("evaluation_date")) : now());
                if (!empty(p.get("entranceid"))) ev.add("entranceid", arr(p.get("entranceid")));
                for (String e : strings(ev.has("entranceid") ? ev.getAsJsonArray("entranceid") : new JsonArray())) entrance(s, e);
                JsonArray items = new JsonArray();
                for (JsonObject t : templates) items.add(obj("evaluation_id", str(t, "evaluation_id"), "evaluation_value", "0", "evaluation_desc", ""));
                ev.add("_items", items);
                ev.add("evaluation_picture", new JsonArray());
                editEvaluation(ev, p, need(p, "evaluation_info"));
                evaluations.add(ev);
                r.addProperty("store_evaluation_id", str(ev, "store_evaluation_id"));
                return true;
            case "modify_store_evaluation":
                JsonObject m = byId(evaluations, "store_evaluation_id", need(p, "store_evaluation_id"));
                if (p.containsKey("storeid") && !p.get("storeid").equals(str(m, "storeid"))) throw new Fail(BAD);
                editEvaluation(m, p, p.containsKey("evaluation_info") ? p.get("evaluation_info") : "[]");
                return true;
            case "remove_store_evaluation":
                evaluations.remove(byId(evaluations, "store_evaluation_id", need(p, "store_evaluation_id")));
                return true;
            case "query_all_store_evaluation":
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject x : newest(evaluations, "evaluation_date", "store_evaluation_id"))
                    if (inRange(str(x, "evaluation_date"), p) && (empty(p.get("storeid")) || p.get("storeid").equals(str(x, "storeid"))))
                        out.add(evaluationOut(x, false));
                page(r, "evaluation_info", out, RECORD_PAGE, p);
                return true;
            case "query_store_evaluation":
                JsonObject q = byId(evaluations, "store_evaluation_id", need(p, "store_evaluation_id"));
                for (Map.Entry<String, JsonElement> e : evaluationOut(q, true).entrySet()) r.add(e.getKey(), e.getValue());
                return true;
            case "query_all_event":
                String type = p.get("event_type"), rel = p.get("relation"), state = p.get("process_state");
                List<JsonObject> evs = new ArrayList<>();
                for (JsonObject x : newest(events, "submit_date", "event_id")) {
                    boolean mine = uid.equals(str(x, "_creator")), assigned = strings(x.getAsJsonArray("_handlers")).contains(uid);
                    String t = x.getAsJsonArray("event_type").get(0).getAsString();
                    if (!empty(type) && type.equals("1") != t.equals("2") || !inRange(str(x, "submit_date"), p)
                            || !empty(state) && !state.equals(str(x, "process_state"))
                            || !("0".equals(rel) ? mine : "1".equals(rel) ? assigned : mine || assigned)) continue;
                    evs.add(eventOut(x));
                }
                page(r, "event", evs, RECORD_PAGE, p);
                return true;
            case "query_event":
                JsonObject x = byId(events, "event_id", need(p, "event_id"));
                for (Map.Entry<String, JsonElement> e : eventOut(x).entrySet()) r.add(e.getKey(), e.getValue());
                x.addProperty("view_state", "1");
                return true;
            default:
                return false;
        }
    }

    /** Applies [{evaluation_id, evaluation_value, evaluation_desc}] (absent keys keep their value); below 60% of the full score fails. */
    private void editEvaluation(JsonObject ev, Map<String, String> p, String info) {
        for (JsonElement e : arr(info)) {
            if (!e.isJsonObject()) throw new Fail(BAD);
            JsonObject in = e.getAsJsonObject(), item = byId(list(ev, "_items"), "evaluation_id", str(in, "evaluation_id"));
            double max = Double.parseDouble(str(byId(templates, "evaluation_id", str(in, "evaluation_id")), "evaluation_value"));
            if (!str(in, "evaluation_value").trim().isEmpty()) {
                double v;
                try {
                    v = Double.parseDouble(str(in, "evaluation_value"));
                } catch (NumberFormatException x) {
                    throw new Fail(BAD);
                }
                if (v < 0 || v > max) throw new Fail(BAD);
                item.addProperty("evaluation_value", num(v));
            }
            if (in.has("evaluation_desc") && !in.get("evaluation_desc").isJsonNull()) item.addProperty("evaluation_desc", str(in, "evaluation_desc"));
        }
        if (p.containsKey("userid_check")) ev.addProperty("userid_check", byId(users, "userid", p.get("userid_check")).get("userid").getAsString());
        if (p.containsKey("evaluation_picture")) ev.add("evaluation_picture", fileIds(p.get("evaluation_picture")));
        double total = 0, full = 0;
        for (JsonObject item : list(ev, "_items")) {
            total += Double.parseDouble(str(item, "evaluation_value"));
            full += Double.parseDouble(str(byId(templates, "evaluation_id", str(item, "evaluation_id")), "evaluation_value"));
        }
        ev.addProperty("evaluation_total_value", num(total));
        ev.addProperty("evaluation_template_total_value", num(full));
        ev.addProperty("check_status", total >= 0.6 * full ? "1" : "0");
        JsonObject who = obj("storeid", str(ev, "storeid"), "userid", str(ev, "userid"));
        who.add("_handlers", new JsonArray());
        who.getAsJsonArray("_handlers").add(str(ev, "userid_check"));
        judge("evaluation:" + str(ev, "store_evaluation_id"), "1".equals(str(ev, "check_status")) ? "0" : "1", "2", who);
    }

    private JsonObject evaluationOut(JsonObject ev, boolean details) {
        JsonObject o = pub(ev);
        o.remove("evaluation_picture");
        if (!details) return o;
        JsonArray info = new JsonArray();
        for (JsonObject item : list(ev, "_items")) {
            JsonObject t = byId(templates, "evaluation_id", str(item, "evaluation_id"));
            info.add(obj("evaluation_id", str(t, "evaluation_id"), "evaluation", str(t, "evaluation"),
                    "evaluation_template_desc", str(t, "evaluation_desc"), "evaluation_template_value", str(t, "evaluation_value"),
                    "evaluation_value", str(item, "evaluation_value"), "evaluation_desc", str(item, "evaluation_desc")));
        }
        o.add("evaluation_info", info);
        JsonArray pics = new JsonArray();
        for (String f : strings(ev.getAsJsonArray("evaluation_picture"))) pics.add(url(f));
        o.add("evaluation_picture", pics);
        return o;
    }

    /** A failed result ("1") raises an event for its source unless one is still open; a pass ("0") settles the open one. */
    private void judge(String source, String result, String type, JsonObject what) {
        JsonObject open = null;
        for (JsonObject e : events) if (source.equals(str(e, "_source")) && "0".equals(str(e, "process_state"))) open = e;
        if (result.equals("0") && open != null) open.addProperty("process_state", "1");
        if (!result.equals("1") || open != null) return;
        long now = System.currentTimeMillis();
        JsonObject e = obj("event_id", id(), "submit_date", fmt.format(new Date(now)), "expire_date", fmt.format(new Date(now + DAY)),
                "storeid", str(what, "storeid"), "process_state", "0", "view_state", "0", "_creator", str(what, "userid"), "_source", source);
        JsonArray t = new JsonArray();
        t.add(type);
        e.add("event_type", t);
        JsonArray h = what.getAsJsonArray("_handlers").deepCopy();
        if (h.size() == 0) h.add(str(what, "userid"));
        e.add("_handlers", h);
        events.add(e);
    }

    private JsonObject eventOut(JsonObject e) {
        JsonObject o = pub(e), s = find(stores, "store_id", str(e, "storeid"));
        o.addProperty("store_name", s == null ? "" : str(s, "store_name"));
        JsonArray names = new JsonArray();
        for (String u : strings(e.getAsJsonArray("_handlers"))) {
            JsonObject x = find(users, "userid", u);
            names.add(x == null ? u : str(x, "aliasname"));
        }
        o.add("handler", names);
        return o;
    }

    // ---------------------------------------------------------------- sensors

    private boolean sensor(String a, Map<String, String> p, JsonObject r) {
        long minute = System.currentTimeMillis() / MINUTE_MS;
        switch (a) {
            case "query_all_store_sensor":
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject s : sensorsOf(need(p, "storeid"))) out.add(sensorOut(s, minute));
                page(r, "store_sensor", out, SENSOR_PAGE, p);
                return true;
            case "query_store_sensor_records":
                List<JsonObject> rs = new ArrayList<>();
                long m0 = (parse(need(p, "begindate")) + MINUTE_MS - 1) / MINUTE_MS, m1 = Math.min(parse(need(p, "enddate")) / MINUTE_MS, minute);
                long step = Math.max(1, (m1 - m0 + 59) / 60);
                for (JsonObject s : sensorsOf(p.get("storeid")))
                    for (long m = m0; m <= m1; m += step) {
                        JsonObject o = sensorOut(s, m);
                        o.addProperty("create_date", fmt.format(new Date(m * MINUTE_MS)));
                        rs.add(o);
                    }
                page(r, "store_sensor", rs, READING_PAGE, p);
                return true;
            case "query_store_sensor_alarm_records":
                List<JsonObject> al = new ArrayList<>();
                for (JsonObject s : sensorsOf(need(p, "storeid"))) alarms(s, minute, al);
                page(r, "store_alarm", newest(al, "create_date", "sensorid"), ALARM_PAGE, p);
                return true;
            case "modify_store_sensor":
                JsonObject s = byId(sensors, "sensorid", need(p, "sensorid"));
                if (rule(need(p, "alarm_threshold")) == null) throw new Fail(BAD);
                s.addProperty("alarm_threshold", p.get("alarm_threshold"));
                return true;
            default:
                return false;
        }
    }

    private List<JsonObject> sensorsOf(String storeid) {
        store(storeid);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : sensors) if (storeid.equals(str(s, "storeid"))) l.add(s);
        return l;
    }

    private JsonObject sensorOut(JsonObject s, long minute) {
        return obj("sensorid", str(s, "sensorid"), "storeid", str(s, "storeid"), "name", str(s, "name"), "type", str(s, "type"),
                "value", String.valueOf(reading(s, minute)), "alarm_threshold", str(s, "alarm_threshold"));
    }

    /** The simulated reading at a minute: a wave around the sensor's base value; switches (types 8, 9) read 1 or 0. */
    private static double reading(JsonObject s, long minute) {
        double wave = Math.sin(2 * Math.PI * minute / s.get("period").getAsDouble());
        if (str(s, "type").matches("[89]")) return wave > 0 ? 1 : 0;
        double noise = (Math.floorMod(minute * 7919 + str(s, "sensorid").hashCode(), 11L) - 5) / 10.0;
        return Math.round((s.get("base").getAsDouble() + s.get("amp").getAsDouble() * wave + noise) * 10) / 10.0;
    }

    /** The last day's readings over the rule's threshold, in its hours and weekdays, at most one per interval. */
    private void alarms(JsonObject s, long nowMinute, List<JsonObject> out) {
        JsonObject rule = rule(str(s, "alarm_threshold"));
        if (rule == null || !"1".equals(str(rule, "enable")) || str(s, "type").matches("[89]")) return;
        double limit;
        int every;
        try {
            limit = Double.parseDouble(str(rule, "threshold"));
            every = empty(str(rule, "interval")) ? 1 : Math.max(1, Integer.parseInt(str(rule, "interval").trim()));
        } catch (NumberFormatException e) {
            return;
        }
        Set<String> days = new HashSet<>();
        JsonElement d = rule.get("date");
        for (String x : d == null ? new ArrayList<String>() : strings(d.isJsonArray() ? d.getAsJsonArray() : arr(d.getAsString().replace("\\", ""))))
            days.addAll(java.util.Arrays.asList(x.replaceAll("[^1-7]", "").split("")));
        String from = str(rule, "begin_time"), to = str(rule, "end_time");
        Calendar c = Calendar.getInstance();
        long last = Long.MIN_VALUE / 2;
        for (long m = nowMinute - 1440; m <= nowMinute; m++) {
            double v = reading(s, m);
            if (v <= limit || m - last < every) continue;
            c.setTimeInMillis(m * MINUTE_MS);
            String hm = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            boolean inHours = empty(from) || empty(to) || (from.compareTo(to) <= 0
                    ? hm.compareTo(from) >= 0 && hm.compareTo(to) <= 0 : hm.compareTo(from) >= 0 || hm.compareTo(to) <= 0);
            if (!inHours || !days.contains(String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1))) continue;
            last = m;
            out.add(obj("sensorid", str(s, "sensorid"), "type", str(s, "type"), "name", str(s, "name"), "value", String.valueOf(v),
                    "create_date", fmt.format(c.getTime())));
        }
    }

    /** The alarm rule, Base64 of a JSON object as the app stores it (line breaks allowed), or null. */
    private static JsonObject rule(String b64) {
        try {
            JsonElement e = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(b64), StubServer.UTF8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private String id() {
        return String.valueOf(++seq);
    }

    private String now() {
        return fmt.format(new Date());
    }

    private long parse(String date) {
        try {
            return fmt.parse(date.trim()).getTime();
        } catch (ParseException e) {
            throw new Fail(BAD);
        }
    }

    private String date(String d) {
        return fmt.format(new Date(parse(d)));
    }

    /** An uploaded or seeded file's URL on the file server, under the host name the app called. */
    private String url(String file) {
        return file.isEmpty() || file.startsWith("http") ? file : "http://" + host + ":7000/files/" + file;
    }

    private JsonArray users(String json) {
        JsonArray ids = arr(json);
        for (String u : strings(ids)) byId(users, "userid", u);
        return ids;
    }

    private static boolean inRange(String date, Map<String, String> p) {
        String b = p.get("begindate"), e = p.get("enddate");
        return (empty(b) || date.compareTo(b.trim()) >= 0) && (empty(e) || date.compareTo(e.trim()) <= 0);
    }

    private static List<JsonObject> newest(List<JsonObject> l, String date, String id) {
        List<JsonObject> out = new ArrayList<>(l);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, date)).thenComparing(o -> str(o, id)).reversed());
        return out;
    }

    /** The page from beginindex (all items when the caller sends none); an empty page leaves the key out, meaning "no more". */
    private static void page(JsonObject r, String key, List<JsonObject> all, int size, Map<String, String> p) {
        int b = 0;
        if (p.get("beginindex") == null) size = all.size();
        else try {
            b = Math.max(0, Integer.parseInt(p.get("beginindex").trim()));
        } catch (NumberFormatException ignored) {
        }
        JsonArray a = new JsonArray();
        for (int i = b; i < all.size() && i < b + size; i++) a.add(all.get(i));
        if (a.size() > 0) r.add(key, a);
    }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (empty(v) || v.trim().equals("null")) throw new Fail(BAD);
        return v.trim();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A copy without the internal keys (those starting with "_"). */
    private static JsonObject pub(JsonObject o) {
        JsonObject c = o.deepCopy();
        for (Iterator<String> i = c.keySet().iterator(); i.hasNext(); ) if (i.next().startsWith("_")) i.remove();
        return c;
    }

    private static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(pub(o));
        return a;
    }

    private static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        return l;
    }

    /** JSON sent as text, or as a JSON string holding it. */
    private static JsonElement json(String s) {
        try {
            String t = s.trim();
            return JsonParser.parseString(t.startsWith("\"") ? JsonParser.parseString(t).getAsString() : t);
        } catch (RuntimeException e) {
            throw new Fail(BAD);
        }
    }

    /** A JSON array sent as text; a bare value counts as an array of one. */
    private static JsonArray arr(String s) {
        String t = s.trim();
        JsonArray a = new JsonArray();
        if (t.startsWith("[") || t.startsWith("\"[")) {
            JsonElement e = json(t);
            if (!e.isJsonArray()) throw new Fail(BAD);
            return e.getAsJsonArray();
        }
        if (!t.isEmpty()) a.add(t);
        return a;
    }

    private static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (v != null && v.trim().equals(str(o, k))) return o;
        return null;
    }

    private static JsonObject byId(List<JsonObject> l, String k, String v) {
        JsonObject o = find(l, k, v);
        if (o == null) throw new Fail(BAD);
        return o;
    }

    private static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StubServer.UTF8));
    }

    /** A plain one-colour picture (RRGGBB) standing for a seeded entrance photo. */
    private static byte[] png(String rgb) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(rgb, 16)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return o.toByteArray();
    }
}
