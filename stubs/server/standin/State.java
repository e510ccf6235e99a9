/*
 * State of the pond backend stand-in (see PondServer): users and their tokens, the pond devices
 * registered to them, each device's ponds ("vnodes") with their sensors and aerators
 * ("controllors"), and the messages waiting for each user. Readings are a plain simulation of
 * the pond devices, computed from time (reading), so that live values and history agree.
 *
 * Device numbers: the stand-in knows a device number when it is 8 digits, e.g. 20160001. Such a
 * device has one pond with a dissolved-oxygen sensor (order 1), a water-temperature sensor
 * (order 2) and two aerators (orders 1 and 2).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    public final Map<String, String> tokens = new LinkedHashMap<String, String>();
    /** Devices by their number (_id): {_id, name, owner, online, registered (ms)}. */
    public final Map<String, JSONObject> nodes = new LinkedHashMap<String, JSONObject>();
    /** Ponds by _id: {_id, name, nodeId, sensors:[...], controllors:[...]}. */
    public final Map<String, JSONObject> vnodes = new LinkedHashMap<String, JSONObject>();
    /** Messages waiting for the next poll of each user id. */
    public final Map<String, List<JSONObject>> messages = new LinkedHashMap<String, List<JSONObject>>();

    /** Simulation clock; a test may set it to a fixed moment. */
    public long now() {
        return fixedNow > 0 ? fixedNow : System.currentTimeMillis();
    }

    public long fixedNow = 0;

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** Adds a user; password is the md5 the app sends. */
    public JSONObject addUser(String username, String password, String role, String master) {
        JSONObject user = new JSONObject(true);
        user.put("_id", newId());
        user.put("username", username);
        user.put("password", password);
        user.put("role", role);
        user.put("master", master);
        JSONObject info = new JSONObject(true);
        info.put("phone", username);
        user.put("info", info);
        users.put(user.getString("_id"), user);
        return user;
    }

    public JSONObject userByName(String username) {
        for (JSONObject u : users.values()) {
            if (u.getString("username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    public JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public String login(JSONObject user) {
        String token = newId();
        tokens.put(token, user.getString("_id"));
        return token;
    }

    /** The user whose devices this user sees: a helper sees its master's. */
    public String ownerId(JSONObject user) {
        String master = user.getString("master");
        return master != null ? master : user.getString("_id");
    }

    public static boolean isKnownDevice(String number) {
        return number != null && number.matches("\\d{8}");
    }

    /** Registers a known device to a user and gives it its pond, sensors and aerators. */
    public JSONObject registerDevice(String number, String ownerId) {
        long now = now();
        JSONObject node = new JSONObject(true);
        node.put("_id", number);
        node.put("name", "设备" + number);
        node.put("owner", ownerId);
        node.put("online", true);
        node.put("registered", now);
        nodes.put(number, node);

        JSONObject vnode = new JSONObject(true);
        String vnodeId = newId();
        vnode.put("_id", vnodeId);
        vnode.put("name", "鱼塘" + number.substring(number.length() - 3));
        vnode.put("nodeId", number);
        JSONArray sensors = new JSONArray();
        sensors.add(sensor(number, "1", "dissolved-oxygen", "溶氧", "mg/L", "8", "3"));
        sensors.add(sensor(number, "2", "water-temperature", "水温", "℃", "32", "10"));
        vnode.put("sensors", sensors);
        JSONArray controllors = new JSONArray();
        controllors.add(controllor("1", "增氧机1"));
        controllors.add(controllor("2", "增氧机2"));
        vnode.put("controllors", controllors);
        vnodes.put(vnodeId, vnode);
        return node;
    }

    private static JSONObject sensor(String nodeId, String order, String name, String alias,
                                     String unit, String high, String low) {
        JSONObject s = new JSONObject(true);
        s.put("_id", nodeId + "-" + order);
        s.put("node_id", nodeId);
        s.put("name", name);
        s.put("alias", alias);
        s.put("order", order);
        s.put("unit", unit);
        s.put("high_limit", high);
        s.put("low_limit", low);
        // a test may set "exception" here, a fixed "value" that overrides the simulation, or a
        // "gap" [from, to) in ms in which the sensor stored no samples
        s.put("fault", false);
        return s;
    }

    private static JSONObject controllor(String order, String alias) {
        JSONObject c = new JSONObject(true);
        c.put("alias", alias);
        c.put("order", order);
        c.put("state", "off");
        c.put("from", "remote");
        c.put("enable", true);
        return c;
    }

    public void removeDevice(String number) {
        nodes.remove(number);
        vnodes.values().removeIf(v -> number.equals(v.getString("nodeId")));
    }

    /** The ponds of the devices that this user sees. */
    public List<JSONObject> vnodesOf(JSONObject user) {
        String owner = ownerId(user);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject v : vnodes.values()) {
            JSONObject node = nodes.get(v.getString("nodeId"));
            if (node != null && owner.equals(node.getString("owner"))) {
                list.add(v);
            }
        }
        return list;
    }

    public JSONObject sensorOf(JSONObject vnode, String order) {
        for (Object o : vnode.getJSONArray("sensors")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("order").equals(order)) {
                return s;
            }
        }
        return null;
    }

    public JSONObject sensorById(String sensorId) {
        for (JSONObject v : vnodes.values()) {
            for (Object o : v.getJSONArray("sensors")) {
                if (((JSONObject) o).getString("_id").equals(sensorId)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /**
     * The simulated reading of a sensor at a moment: dissolved oxygen swings between about 5.2 and
     * 7.8 mg/L over the day, water temperature between about 20 and 28 ℃, both inside the default
     * limits. A fixed "value" set on the sensor overrides it.
     */
    public double reading(JSONObject sensor, long time) {
        if (sensor.containsKey("value")) {
            return sensor.getDoubleValue("value");
        }
        double hour = ((time / 60000L) % (24 * 60)) / 60.0;
        double wave = Math.sin((hour - 8) / 24 * 2 * Math.PI);
        double v = "dissolved-oxygen".equals(sensor.getString("name")) ? 6.5 + 1.3 * wave : 24 + 4 * wave;
        return Math.round(v * 100) / 100.0;
    }

    /** "normal", "low", "high", "exception" or "disconnected" for a sensor now. */
    public String sensorState(JSONObject vnode, JSONObject sensor) {
        JSONObject node = nodes.get(vnode.getString("nodeId"));
        if (node == null || !node.getBooleanValue("online")) {
            return "disconnected";
        }
        if (sensor.getBooleanValue("fault")) {
            return "exception";
        }
        double v = reading(sensor, now());
        if (v < Double.parseDouble(sensor.getString("low_limit"))) {
            return "low";
        }
        if (v > Double.parseDouble(sensor.getString("high_limit"))) {
            return "high";
        }
        return "normal";
    }

    /** Queues a message for the owner of a device and its helpers. */
    public void notifyUsersOf(String nodeId, String desc, String kind) {
        JSONObject node = nodes.get(nodeId);
        if (node == null) {
            return;
        }
        String owner = node.getString("owner");
        JSONObject msg = new JSONObject(true);
        msg.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now())));
        msg.put("desc", desc);
        msg.put("kind", kind);
        for (JSONObject u : users.values()) {
            if (owner.equals(ownerId(u))) {
                List<JSONObject> queue = messages.get(u.getString("_id"));
                if (queue == null) {
                    queue = new ArrayList<JSONObject>();
                    messages.put(u.getString("_id"), queue);
                }
                queue.add(msg);
            }
        }
    }

    /** Each pond's oxygen-limit plan by pond _id: {links:[...], controllors_time_interval_on:[...]}. */
    public final Map<String, JSONObject> plans = new LinkedHashMap<String, JSONObject>();

    /**
     * The plan of a pond. A pond starts with a link from its dissolved-oxygen sensor to each of its
     * aerators, at that sensor's alarm limits, and a timer plan for each aerator, off and empty.
     */
    public JSONObject planOf(JSONObject vnode) {
        JSONObject plan = plans.get(vnode.getString("_id"));
        if (plan == null) {
            JSONObject oxygen = null;
            for (Object o : vnode.getJSONArray("sensors")) {
                if ("dissolved-oxygen".equals(((JSONObject) o).getString("name"))) {
                    oxygen = (JSONObject) o;
                }
            }
            JSONArray links = new JSONArray();
            JSONArray timers = new JSONArray();
            for (Object o : vnode.getJSONArray("controllors")) {
                String order = ((JSONObject) o).getString("order");
                JSONObject rule = new JSONObject(true);
                rule.put("lt", threshold(oxygen.getDoubleValue("low_limit")));
                rule.put("gt", threshold(oxygen.getDoubleValue("high_limit")));
                JSONObject link = new JSONObject(true);
                link.put("sensor_order", oxygen.getString("order"));
                link.put("controllor_order", order);
                link.put("rule", rule);
                links.add(link);
                JSONObject timer = new JSONObject(true);
                timer.put("controllor_order", order);
                timer.put("enable", false);
                timer.put("intervals", new JSONArray());
                timers.add(timer);
            }
            plan = new JSONObject(true);
            plan.put("links", links);
            plan.put("controllors_time_interval_on", timers);
            plans.put(vnode.getString("_id"), plan);
        }
        return plan;
    }

    private static JSONObject threshold(double value) {
        JSONObject t = new JSONObject(true);
        t.put("threshold", value);
        return t;
    }

    /**
     * Stores links and timer plans in place of the pond's ones with the same controllor_order. A
     * link's thresholds become its sensor's alarm limits (lt the low, gt the high one).
     */
    public void savePlan(JSONObject vnode, JSONArray links, JSONArray timers) {
        JSONObject plan = planOf(vnode);
        replaceByOrder(plan.getJSONArray("links"), links);
        replaceByOrder(plan.getJSONArray("controllors_time_interval_on"), timers);
        for (Object o : links) {
            JSONObject rule = ((JSONObject) o).getJSONObject("rule");
            JSONObject sensor = sensorOf(vnode, ((JSONObject) o).getString("sensor_order"));
            sensor.put("low_limit", new java.math.BigDecimal(rule.getJSONObject("lt").getString("threshold"))
                    .stripTrailingZeros().toPlainString());
            sensor.put("high_limit", new java.math.BigDecimal(rule.getJSONObject("gt").getString("threshold"))
                    .stripTrailingZeros().toPlainString());
        }
    }

    private static void replaceByOrder(JSONArray stored, JSONArray sent) {
        for (Object o : sent) {
            String order = ((JSONObject) o).getString("controllor_order");
            for (int i = 0; i < stored.size(); i++) {
                if (stored.getJSONObject(i).getString("controllor_order").equals(order)) {
                    stored.set(i, o);
                }
            }
        }
    }

    /** Time between two stored samples of a sensor. */
    public static final long SAMPLE_PERIOD = 10 * 60000L;

    /**
     * The samples a sensor stored from start to end (both included, ms): one every SAMPLE_PERIOD
     * counted from start, each the simulated reading at its time, none before its device was
     * registered, in the sensor's "gap" or after now.
     */
    public List<JSONObject> samples(JSONObject sensor, long start, long end) {
        JSONObject node = nodes.get(sensor.getString("node_id"));
        long from = node == null ? Long.MAX_VALUE : node.getLongValue("registered");
        long to = Math.min(end, now());
        JSONArray gap = sensor.getJSONArray("gap");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (long t = start; t <= to; t += SAMPLE_PERIOD) {
            if (t >= from && (gap == null || t < gap.getLongValue(0) || t >= gap.getLongValue(1))) {
                JSONObject sample = new JSONObject(true);
                sample.put("time", t);
                sample.put("value", reading(sensor, t));
                list.add(sample);
            }
        }
        return list;
    }

    /** Problem feedback texts, in the order they came. */
    public final List<String> feedback = new ArrayList<String>();

    /** The newest Android build the stand-in holds; a test may set it. */
    public int appVersionCode = 1;
    public String appVersionName = "1.0";
    /** The apk file of that build, served at its update_url. */
    public byte[] appApk = new byte[200 * 1024];

    /** The alarm state each sensor (by _id) and device (by number) had at the last check. */
    public final Map<String, String> seenAlarms = new LinkedHashMap<String, String>();

    /**
     * Compares the alarm states of this user's ponds with those seen at the previous check and
     * queues a message (notifyUsersOf, kind "alarm") for each newly raised one: a device gone
     * offline, a reading gone below or above its sensor's limits. The desc is the time and the
     * text, "yyyy-MM-dd HH:mm:ss 鱼塘001 溶氧过低: 1.0mg/L".
     */
    public void checkAlarms(JSONObject user) {
        for (JSONObject vnode : vnodesOf(user)) {
            String nodeId = vnode.getString("nodeId");
            String prefix = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now()))
                    + " " + vnode.getString("name") + " ";
            String online = nodes.get(nodeId).getBooleanValue("online") ? "online" : "offline";
            if (!online.equals(seenAlarms.put(nodeId, online)) && "offline".equals(online)) {
                notifyUsersOf(nodeId, prefix + "设备" + nodeId + "已离线", "alarm");
            }
            for (Object o : vnode.getJSONArray("sensors")) {
                JSONObject sensor = (JSONObject) o;
                String state = sensorState(vnode, sensor);
                if (!state.equals(seenAlarms.put(sensor.getString("_id"), state))
                        && ("low".equals(state) || "high".equals(state))) {
                    notifyUsersOf(nodeId, prefix + sensor.getString("alias") + ("low".equals(state) ? "过低: " : "过高: ")
                            + reading(sensor, now()) + sensor.getString("unit"), "alarm");
                }
            }
        }
    }
}
