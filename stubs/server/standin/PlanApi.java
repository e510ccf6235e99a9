/*
 * Part of the pond backend stand-in (see PondServer).
 *
 * Oxygen limits and aerator timers: every pond's plan at once (api/vnodes/setting/plan) and one
 * aerator's plan (api/vnodes/{vnodeId}/setting/plan/controllors/{order}). The plans live in
 * State.plans; saving a link moves its sensor's alarm limits with it (State.savePlan).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class PlanApi {

    static void register(PondServer server) {
        final State state = server.state;

        // [{name, nodeId, vnodeId, links:[...], controllors_time_interval_on:[...]}] for every pond
        server.route("GET", "/api/vnodes/setting/plan", call -> {
            JSONArray all = new JSONArray();
            for (JSONObject vnode : state.vnodesOf(call.user())) {
                JSONObject entry = head(vnode);
                JSONObject plan = state.planOf(vnode);
                entry.put("links", plan.getJSONArray("links"));
                entry.put("controllors_time_interval_on", plan.getJSONArray("controllors_time_interval_on"));
                all.add(entry);
            }
            return all;
        });

        // the same array back, for some or all of the ponds
        server.route("PUT", "/api/vnodes/setting/plan", call -> {
            List<JSONObject> mine = state.vnodesOf(call.user());
            JSONArray sent = JSON.parseArray(call.body);
            JSONObject[] ponds = new JSONObject[sent.size()];
            for (int i = 0; i < sent.size(); i++) {
                JSONObject entry = sent.getJSONObject(i);
                ponds[i] = pond(state, mine, entry.getString("vnodeId"));
                check(state, ponds[i], entry, null);
            }
            for (int i = 0; i < sent.size(); i++) {
                save(state, ponds[i], sent.getJSONObject(i));
            }
            return null;
        });

        // one pond with that aerator's link and timer plan, each as a single object
        server.route("GET", "/api/vnodes/([^/]+)/setting/plan/controllors/([^/]+)", call -> {
            JSONObject vnode = pond(state, state.vnodesOf(call.user()), call.groups[0]);
            JSONObject plan = state.planOf(vnode);
            JSONObject one = head(vnode);
            one.put("links", byOrder(plan.getJSONArray("links"), call.groups[1]));
            one.put("controllors_time_interval_on",
                    byOrder(plan.getJSONArray("controllors_time_interval_on"), call.groups[1]));
            return one;
        });

        // {name, vnodeId, links:[link], controllors_time_interval_on:[plan]} for that aerator
        server.route("PUT", "/api/vnodes/([^/]+)/setting/plan/controllors/([^/]+)", call -> {
            JSONObject vnode = pond(state, state.vnodesOf(call.user()), call.groups[0]);
            byOrder(state.planOf(vnode).getJSONArray("links"), call.groups[1]);
            JSONObject entry = call.json();
            check(state, vnode, entry, call.groups[1]);
            save(state, vnode, entry);
            return null;
        });
    }

    private static JSONObject head(JSONObject vnode) {
        JSONObject entry = new JSONObject(true);
        entry.put("name", vnode.getString("name"));
        entry.put("nodeId", vnode.getString("nodeId"));
        entry.put("vnodeId", vnode.getString("_id"));
        return entry;
    }

    private static JSONObject pond(State state, List<JSONObject> mine, String vnodeId) {
        JSONObject vnode = state.vnodes.get(vnodeId);
        if (vnode == null || !mine.contains(vnode)) {
            throw new PondServer.ApiError(404, "没有这个鱼塘");
        }
        return vnode;
    }

    private static JSONObject byOrder(JSONArray list, String order) {
        for (int i = 0; i < list.size(); i++) {
            if (order.equals(list.getJSONObject(i).getString("controllor_order"))) {
                return list.getJSONObject(i);
            }
        }
        throw new PondServer.ApiError(404, "没有这台增氧机");
    }

    /**
     * Refuses a plan for an offline device, for an aerator the pond lacks (or, with order, for
     * another aerator than the path names) and a low limit that is not below the high one.
     */
    private static void check(State state, JSONObject vnode, JSONObject entry, String order) {
        JSONObject node = state.nodes.get(vnode.getString("nodeId"));
        if (node == null || !node.getBooleanValue("online")) {
            throw new PondServer.ApiError(3, "设备不在线");
        }
        JSONObject plan = state.planOf(vnode);
        for (Object o : entries(entry, "links")) {
            JSONObject link = (JSONObject) o;
            String c = link.getString("controllor_order");
            byOrder(plan.getJSONArray("links"), c);
            if (order != null && !order.equals(c)) {
                throw new PondServer.ApiError(400, "增氧机不符");
            }
            if (state.sensorOf(vnode, link.getString("sensor_order")) == null) {
                throw new PondServer.ApiError(404, "没有这个传感器");
            }
            JSONObject rule = link.getJSONObject("rule");
            if (rule.getJSONObject("lt").getDoubleValue("threshold")
                    >= rule.getJSONObject("gt").getDoubleValue("threshold")) {
                throw new PondServer.ApiError(400, "氧限下限必须小于上限");
            }
        }
        for (Object o : entries(entry, "controllors_time_interval_on")) {
            String c = ((JSONObject) o).getString("controllor_order");
            byOrder(plan.getJSONArray("controllors_time_interval_on"), c);
            if (order != null && !order.equals(c)) {
                throw new PondServer.ApiError(400, "增氧机不符");
            }
        }
    }

    private static void save(State state, JSONObject vnode, JSONObject entry) {
        state.savePlan(vnode, entries(entry, "links"), entries(entry, "controllors_time_interval_on"));
    }

    /** The non-null elements of an array field (the app may send [null] for a missing link). */
    private static JSONArray entries(JSONObject entry, String key) {
        JSONArray out = new JSONArray();
        JSONArray list = entry.getJSONArray(key);
        if (list != null) {
            for (Object o : list) {
                if (o != null) {
                    out.add(o);
                }
            }
        }
        return out;
    }
}
