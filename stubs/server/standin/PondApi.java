/*
 * Part of the pond backend stand-in (see PondServer).
 *
 * The main page's ponds: every pond of the user with its alarms, its live sensor readings and
 * its aerators ("controllors"); renaming a pond; the aerator commands (auto mode, open, close)
 * and the sensor calibration command. Readings come from State's simulation; an aerator keeps
 * the state and mode the last command gave it.
 *
 * Command errors, in the codes the app's dialogs know: 1 不存在该用户或节点 (a device that is not
 * the user's), 3 请求传参数错误 (no such sensor or aerator, an empty name), 5 硬件未在线 with the
 * inner code 4 (the device is offline).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class PondApi {

    static void register(PondServer server) {
        State state = server.state;

        server.route("GET", "/api/realtime/alarm/vnodes", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : ponds(state, call)) {
                list.add(pondAlarms(state, v));
            }
            return list;
        });

        server.route("GET", "/api/realtime/sensors/vnodes", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : ponds(state, call)) {
                JSONArray sensors = new JSONArray();
                for (Object o : v.getJSONArray("sensors")) {
                    sensors.add(reading(state, v, (JSONObject) o));
                }
                JSONObject pond = new JSONObject(true);
                pond.put("_id", v.getString("_id"));
                pond.put("name", v.getString("name"));
                pond.put("sensors", sensors);
                list.add(pond);
            }
            return list;
        });

        server.route("GET", "/api/realtime/controllors/vnodes", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : ponds(state, call)) {
                JSONArray controllors = new JSONArray();
                for (Object o : v.getJSONArray("controllors")) {
                    controllors.add(o);
                }
                JSONObject pond = new JSONObject(true);
                pond.put("_id", v.getString("_id"));
                pond.put("name", v.getString("name"));
                pond.put("controllors", controllors);
                list.add(pond);
            }
            return list;
        });

        server.route("PUT", "/api/vnodes/([^/]+)/name", call -> {
            JSONObject v = state.vnodes.get(call.groups[0]);
            if (v == null || !state.vnodesOf(call.user()).contains(v)) {
                throw new PondServer.ApiError(1, "不存在该用户或节点");
            }
            String name = call.json().getString("name");
            if (name == null || name.trim().isEmpty()) {
                throw new PondServer.ApiError(3, "请求传参数错误");
            }
            v.put("name", name);
            JSONObject pond = new JSONObject(true);
            pond.put("_id", v.getString("_id"));
            pond.put("name", name);
            return pond;
        });

        // enable/false hands the aerator to its automatic plan, enable/true back to the app
        server.route("POST", "/api/nodes/([^/]+)/commands/controllors/([^/]+)/remote-control/enable/(true|false)", call -> {
            JSONObject v = onlinePond(state, call);
            JSONObject c = controllor(v, call.groups[1]);
            if ("true".equals(call.groups[2])) {
                c.put("enable", true);
                c.put("from", "remote");
            } else {
                c.put("enable", false);
                c.put("from", "auto");
                c.put("state", autoState(state, v));
            }
            return c;
        });

        // a switch from the app also takes the aerator out of its automatic plan
        server.route("POST", "/api/nodes/([^/]+)/commands/controllors/([^/]+)/remote-control/action/(on|off)", call -> {
            JSONObject c = controllor(onlinePond(state, call), call.groups[1]);
            c.put("enable", true);
            c.put("from", "remote");
            c.put("state", call.groups[2]);
            return c;
        });

        server.route("POST", "/api/nodes/([^/]+)/commands/sensors/([^/]+)/adjust", call -> {
            JSONObject s = state.sensorOf(onlinePond(state, call), call.groups[1]);
            if (s == null) {
                throw new PondServer.ApiError(3, "请求传参数错误");
            }
            s.put("adjusted", state.now());
            JSONObject done = new JSONObject(true);
            done.put("_id", s.getString("_id"));
            done.put("adjusted", s.getLongValue("adjusted"));
            return done;
        });
    }

    /** The user's ponds, or only those whose ids the query's vnodeIds lists (comma-separated). */
    private static List<JSONObject> ponds(State state, PondServer.Call call) {
        List<JSONObject> ponds = state.vnodesOf(call.user());
        String ids = call.query.get("vnodeIds");
        if (ids != null) {
            List<String> wanted = Arrays.asList(ids.split(","));
            ponds.removeIf(v -> !wanted.contains(v.getString("_id")));
        }
        return ponds;
    }

    /** The pond of the user's device in the path; the device must be online for a command. */
    private static JSONObject onlinePond(State state, PondServer.Call call) {
        JSONObject user = call.user();
        for (JSONObject v : state.vnodesOf(user)) {
            if (v.getString("nodeId").equals(call.groups[0])) {
                if (!state.nodes.get(call.groups[0]).getBooleanValue("online")) {
                    throw new PondServer.ApiError(5, "硬件未在线", 4, "设备不在线");
                }
                return v;
            }
        }
        throw new PondServer.ApiError(1, "不存在该用户或节点");
    }

    private static JSONObject controllor(JSONObject vnode, String order) {
        for (Object o : vnode.getJSONArray("controllors")) {
            if (((JSONObject) o).getString("order").equals(order)) {
                return (JSONObject) o;
            }
        }
        throw new PondServer.ApiError(3, "请求传参数错误");
    }

    /** In its automatic plan an aerator runs while the pond's oxygen is below the low limit. */
    private static String autoState(State state, JSONObject vnode) {
        for (Object o : vnode.getJSONArray("sensors")) {
            JSONObject s = (JSONObject) o;
            if ("dissolved-oxygen".equals(s.getString("name")) && "low".equals(state.sensorState(vnode, s))) {
                return "on";
            }
        }
        return "off";
    }

    /** A pond with its alarms, as the main page's list and the alarm screens have it. */
    static JSONObject pondAlarms(State state, JSONObject vnode) {
        JSONObject pond = new JSONObject(true);
        pond.put("name", vnode.getString("name"));
        pond.put("nodeId", vnode.getString("nodeId"));
        pond.put("vnodeId", vnode.getString("_id"));
        pond.put("alarms", alarms(state, vnode));
        return pond;
    }

    /** A sensor as the app reads it: its settings with the simulated value and state now. */
    static JSONObject reading(State state, JSONObject vnode, JSONObject sensor) {
        JSONObject r = new JSONObject(true);
        for (String key : new String[] {"_id", "node_id", "name", "alias", "order", "unit", "high_limit", "low_limit"}) {
            r.put(key, sensor.get(key));
        }
        r.put("state", state.sensorState(vnode, sensor));
        r.put("value", String.valueOf(state.reading(sensor, state.now())));
        r.put("latest_update", state.now());
        return r;
    }

    /**
     * The pond's alarms now, one entry per category that has any: 0 the device is offline, 2 a
     * sensor is faulty, 3 an aerator is in an exception state, 4 a reading is past its limits
     * (type low or high).
     */
    static JSONArray alarms(State state, JSONObject vnode) {
        JSONArray alarms = new JSONArray();
        JSONObject node = state.nodes.get(vnode.getString("nodeId"));
        if (!node.getBooleanValue("online")) {
            JSONArray data = new JSONArray();
            data.add(alarmItem(vnode, "小鱼卫士不在线"));
            alarms.add(category("0", "小鱼卫士不在线", data));
            return alarms;
        }
        JSONArray faulty = new JSONArray();
        JSONArray past = new JSONArray();
        for (Object o : vnode.getJSONArray("sensors")) {
            JSONObject s = (JSONObject) o;
            String sensorState = state.sensorState(vnode, s);
            if ("exception".equals(sensorState)) {
                JSONObject item = alarmItem(vnode, s.getString("alias") + "传感器故障");
                item.put("sensorId", s.getString("_id"));
                item.put("alias", s.getString("alias"));
                item.put("order", s.getString("order"));
                item.put("aiName", s.getString("alias"));
                faulty.add(item);
            } else if ("low".equals(sensorState) || "high".equals(sensorState)) {
                JSONObject item = alarmItem(vnode, s.getString("alias") + ("low".equals(sensorState) ? "过低" : "过高")
                        + ": " + state.reading(s, state.now()) + s.getString("unit"));
                item.put("alias", s.getString("alias"));
                item.put("order", s.getString("order"));
                item.put("aiName", s.getString("alias"));
                item.put("type", sensorState);
                past.add(item);
            }
        }
        JSONArray broken = new JSONArray();
        for (Object o : vnode.getJSONArray("controllors")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("state").startsWith("exception")) {
                JSONObject item = alarmItem(vnode, c.getString("alias") + "故障");
                item.put("alias", c.getString("alias"));
                item.put("aiName", c.getString("alias"));
                broken.add(item);
            }
        }
        if (!faulty.isEmpty()) {
            alarms.add(category("2", "传感器故障", faulty));
        }
        if (!broken.isEmpty()) {
            alarms.add(category("3", "控制器故障", broken));
        }
        if (!past.isEmpty()) {
            alarms.add(category("4", "数据告警", past));
        }
        return alarms;
    }

    private static JSONObject category(String category, String name, JSONArray data) {
        JSONObject alarm = new JSONObject(true);
        alarm.put("category", category);
        alarm.put("name", name);
        alarm.put("data", data);
        return alarm;
    }

    private static JSONObject alarmItem(JSONObject vnode, String desc) {
        JSONObject item = new JSONObject(true);
        item.put("nodeId", vnode.getString("nodeId"));
        item.put("vnodeId", vnode.getString("_id"));
        item.put("name", vnode.getString("name"));
        item.put("desc", desc);
        return item;
    }
}
