/*
 * Part of the pond backend stand-in (see PondServer): accounts. Registration makes a user whose
 * login name is the phone and keeps the registration's farm data on it as "register_info"; login
 * hands out a token; the user's info, password and phone (login name) can be read and changed.
 * Passwords are the md5 the app sends.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

    /** Refused input: any code but 401/504, so that the app shows the message. */
    static final int REFUSED = 400;

    static void register(PondServer server) {
        final State state = server.state;

        server.route("POST", "/api/register", call -> {
            JSONObject body = call.json();
            String phone = body.getString("phone");
            if (phone == null || phone.isEmpty() || body.getString("password") == null) {
                throw new PondServer.ApiError(REFUSED, "手机号和密码不能为空");
            }
            if (state.userByName(phone) != null) {
                throw new PondServer.ApiError(REFUSED, "该手机号已注册");
            }
            JSONObject user = state.addUser(phone, body.getString("password"), "master", null);
            user.getJSONObject("info").put("name", body.getString("name"));
            JSONObject farm = new JSONObject(true);
            for (String key : new String[]{"name", "address", "mou_num", "pond_num", "per_mou_fish", "kinds"}) {
                farm.put(key, body.get(key));
            }
            user.put("register_info", farm);
            return null;
        });

        server.route("POST", "/api/authenticate", call -> {
            JSONObject body = call.json();
            JSONObject user = state.userByName(body.getString("username"));
            if (user == null || !user.getString("password").equals(body.getString("password"))) {
                throw new PondServer.ApiError(REFUSED, "用户名或密码错误");
            }
            JSONObject data = new JSONObject(true);
            data.put("token", state.login(user));
            return data;
        });

        server.route("GET", "/api/user/info", call -> {
            JSONObject user = call.user();
            JSONObject data = new JSONObject(true);
            data.put("role", user.getString("role"));
            data.put("info", user.getJSONObject("info"));
            return data;
        });

        server.route("PUT", "/api/user/pass", call -> {
            JSONObject user = call.user();
            JSONObject body = call.json();
            checkPassword(user, body.getString("old_password"), "原密码错误");
            if (body.getString("new_password") == null) {
                throw new PondServer.ApiError(REFUSED, "新密码不能为空");
            }
            user.put("password", body.getString("new_password"));
            return null;
        });

        server.route("PUT", "/api/user/migration", call -> {
            JSONObject user = call.user();
            JSONObject body = call.json();
            checkPassword(user, body.getString("password"), "密码错误");
            String phone = body.getString("new_name");
            JSONObject other = phone == null ? null : state.userByName(phone);
            if (phone == null || phone.isEmpty() || (other != null && other != user)) {
                throw new PondServer.ApiError(REFUSED, "该手机号已被使用");
            }
            user.put("username", phone);
            user.getJSONObject("info").put("phone", phone);
            return null;
        });
    }

    private static void checkPassword(JSONObject user, String password, String message) {
        if (!user.getString("password").equals(password)) {
            throw new PondServer.ApiError(REFUSED, message);
        }
    }
}
