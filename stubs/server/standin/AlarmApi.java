/*
 * Part of the pond backend stand-in (see PondServer): the alarms of the user's ponds and the
 * per-pond live readings, controller states and sensor limits. Alarms are derived from the state
 * each time, as the main page's list has them (PondApi.alarms): a device that is offline
 * (category "0"), a sensor in fault (2), a controller in an exception state (3), a reading past
 * its limits (4, type "low"/"high"). Category 1 (the phone's own network) never comes from the
 * server, so it is always empty.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


class AlarmApi {

    private static final String[] CATEGORY_NAMES = {"设备离线", "网络异常", "传感器故障", "控制器故障", "数据告警"};

    static void register(PondServer server) {
        final State state = server.state;

        // Every category with the alarms of all the user's ponds in it.
        server.route("GET", "/api/vnodes/realtime/alarm/categories", call -> {
            JSONObject user = call.user();
            JSONArray out = new JSONArray();
            for (int c = 0; c < CATEGORY_NAMES.length; c++) {
                JSONObject category = new JSONObject(true);
                category.put("category", String.valueOf(c));
                category.put("name", CATEGORY_NAMES[c]);
                JSONArray nodes = new JSONArray();
                for (JSONObject vnode : state.vnodesOf(user)) {
                    nodes.addAll(alarmNodes(state, vnode, c));
                }
                category.put("nodes", nodes);
                out.add(category);
            }
            return out;
        });

        // The user's ponds with that id (one, or none), each with its alarms.
        server.route("GET", "/api/realtime/alarm/vnodes/([^/]+)", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject vnode : state.vnodesOf(call.user())) {
                if (vnode.getString("_id").equals(call.groups[0])) {
                    out.add(PondApi.pondAlarms(state, vnode));
                }
            }
            return out;
        });

        server.route("GET", "/api/realtime/sensors/vnodes/([^/]+)", call -> {
            JSONObject vnode = pond(state, call);
            JSONObject out = pondHead(vnode);
            JSONArray sensors = new JSONArray();
            for (Object o : vnode.getJSONArray("sensors")) {
                sensors.add(PondApi.reading(state, vnode, (JSONObject) o));
            }
            out.put("sensors", sensors);
            return out;
        });

        server.route("GET", "/api/realtime/controllors/vnodes/([^/]+)", call -> {
            JSONObject vnode = pond(state, call);
            JSONObject out = pondHead(vnode);
            out.put("controllors", vnode.getJSONArray("controllors"));
            return out;
        });

        server.route("GET", "/api/vnodes/([^/]+)/sensors/([^/]+)", call -> {
            JSONObject sensor = state.sensorOf(pond(state, call), call.groups[1]);
            if (sensor == null) {
                throw new PondServer.ApiError(404, "没有这个传感器");
            }
            JSONObject out = new JSONObject(true);
            out.put("alias", sensor.getString("alias"));
            out.put("order", sensor.getString("order"));
            out.put("high_limit", sensor.getString("high_limit"));
            out.put("low_limit", sensor.getString("low_limit"));
            return out;
        });
    }

    /** The pond named by the first path group, if it is one of the user's. */
    private static JSONObject pond(State state, PondServer.Call call) {
        for (JSONObject vnode : state.vnodesOf(call.user())) {
            if (vnode.getString("_id").equals(call.groups[0])) {
                return vnode;
            }
        }
        throw new PondServer.ApiError(404, "没有这个塘口");
    }

    private static JSONObject pondHead(JSONObject vnode) {
        JSONObject out = new JSONObject(true);
        out.put("_id", vnode.getString("_id"));
        out.put("name", vnode.getString("name"));
        out.put("nodeId", vnode.getString("nodeId"));
        return out;
    }

    /** The alarms of one category for one pond: the data of that category's entry, if any. */
    private static JSONArray alarmNodes(State state, JSONObject vnode, int category) {
        for (Object o : PondApi.alarms(state, vnode)) {
            JSONObject alarm = (JSONObject) o;
            if (alarm.getString("category").equals(String.valueOf(category))) {
                return alarm.getJSONArray("data");
            }
        }
        return new JSONArray();
    }
}
