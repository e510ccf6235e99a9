/*
 * Part of the pond backend stand-in (see PondServer).
 *
 * The user's devices: GET api/vnodes lists them with their ponds, POST api/node-register adds a
 * device by its number (the rule for known numbers is at the top of State), DELETE
 * api/node-register removes one. A user without devices is answered with error_code 1
 * (不存在该用户或节点), which the device list shows as its "add a device" panel.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DeviceApi {

    static void register(PondServer server) {
        State state = server.state;

        server.route("GET", "/api/vnodes", call -> {
            String owner = state.ownerId(call.user());
            JSONArray list = new JSONArray();
            for (JSONObject node : state.nodes.values()) {
                if (!owner.equals(node.getString("owner"))) {
                    continue;
                }
                JSONObject device = new JSONObject(true);
                device.put("_id", node.getString("_id"));
                device.put("name", node.getString("name"));
                JSONObject online = new JSONObject(true);
                online.put("online", node.getBooleanValue("online"));
                device.put("state", online);
                JSONArray ponds = new JSONArray();
                for (JSONObject v : state.vnodes.values()) {
                    if (node.getString("_id").equals(v.getString("nodeId"))) {
                        JSONObject pond = new JSONObject(true);
                        pond.put("_id", v.getString("_id"));
                        pond.put("name", v.getString("name"));
                        ponds.add(pond);
                    }
                }
                device.put("vnodes", ponds);
                list.add(device);
            }
            if (list.isEmpty()) {
                throw new PondServer.ApiError(1, "不存在该用户或节点");
            }
            return list;
        });

        server.route("POST", "/api/node-register", call -> {
            String owner = state.ownerId(call.user());
            String number = call.json().getString("nodeId");
            if (!State.isKnownDevice(number)) {
                throw new PondServer.ApiError(1, "设备编号不存在");
            }
            if (state.nodes.containsKey(number)) {
                throw new PondServer.ApiError(9, "该设备已被注册");
            }
            state.registerDevice(number, owner);
            return null;
        });

        server.route("DELETE", "/api/node-register", call -> {
            String owner = state.ownerId(call.user());
            String number = call.json().getString("nodeId");
            JSONObject node = number == null ? null : state.nodes.get(number);
            if (node == null || !owner.equals(node.getString("owner"))) {
                throw new PondServer.ApiError(1, "不存在该用户或节点");
            }
            state.removeDevice(number);
            return null;
        });
    }
}
