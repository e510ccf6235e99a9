/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Helper accounts of a master user and the farm data the user registered with.
 *
 * A helper is a user with role "helper" whose "master" is the master user's _id. Creating and
 * deleting one needs the master's password (the md5 the app sends, as stored).
 */
class HelperApi {

    static void register(PondServer server) {
        State state = server.state;

        // The user's helpers: _id, name (the helper's login), role, info {name, phone}.
        server.route("GET", "/api/helpers", call -> {
            JSONObject master = call.user();
            JSONArray list = new JSONArray();
            for (JSONObject u : state.users.values()) {
                if (master.getString("_id").equals(u.getString("master"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("_id", u.getString("_id"));
                    row.put("name", u.getString("username"));
                    row.put("group_id", master.getString("_id"));
                    row.put("role", u.getString("role"));
                    row.put("info", u.getJSONObject("info"));
                    list.add(row);
                }
            }
            return list;
        });

        // {helper_info {name, phone}, helper_username, helper_password, master_password}
        server.route("POST", "/api/helpers", call -> {
            JSONObject master = call.user();
            JSONObject body = call.json();
            checkMasterPassword(master, body);
            String username = body.getString("helper_username");
            String password = body.getString("helper_password");
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                throw new PondServer.ApiError(400, "请填写辅助管理员的账号和密码");
            }
            if (state.userByName(username) != null) {
                throw new PondServer.ApiError(409, "该手机号已注册");
            }
            JSONObject helper = state.addUser(username, password, "helper", master.getString("_id"));
            JSONObject info = body.getJSONObject("helper_info");
            if (info != null) {
                helper.getJSONObject("info").putAll(info);
            }
            return null;
        });

        // {master_password}
        server.route("DELETE", "/api/helpers/([^/]+)", call -> {
            JSONObject master = call.user();
            checkMasterPassword(master, call.json());
            JSONObject helper = state.users.get(call.groups[0]);
            if (helper == null || !master.getString("_id").equals(helper.getString("master"))) {
                throw new PondServer.ApiError(404, "没有这个辅助管理员");
            }
            state.users.remove(helper.getString("_id"));
            state.tokens.values().removeIf(id -> id.equals(helper.getString("_id")));
            return null;
        });

        // The farm data stored on the user at registration (without the password).
        server.route("GET", "/api/register/info", call -> {
            JSONObject user = call.user();
            JSONObject info = new JSONObject(true);
            info.put("phone", user.getString("username"));
            info.put("kinds", new JSONArray());
            JSONObject stored = user.getJSONObject("register_info");
            if (stored != null) {
                info.putAll(stored);
            }
            info.remove("password");
            return info;
        });

        // {name, address, mou_num, pond_num, per_mou_fish, kinds}: changes the stored farm data.
        server.route("PUT", "/api/register/info", call -> {
            JSONObject user = call.user();
            JSONObject stored = user.getJSONObject("register_info");
            if (stored == null) {
                stored = new JSONObject(true);
                user.put("register_info", stored);
            }
            JSONObject body = call.json();
            for (String key : new String[]{"name", "address", "mou_num", "pond_num", "per_mou_fish", "kinds"}) {
                if (body.containsKey(key)) {
                    stored.put(key, body.get(key));
                }
            }
            return null;
        });
    }

    private static void checkMasterPassword(JSONObject master, JSONObject body) {
        String given = body.getString("master_password");
        if (given == null || !given.equals(master.getString("password"))) {
            throw new PondServer.ApiError(403, "管理员密码不正确");
        }
    }
}
