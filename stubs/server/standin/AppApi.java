/*
 * Part of the pond backend stand-in (see PondServer).
 *
 * The app's update check: the app sends its versionCode as the query's "version"; the answer
 * compares it with the newest build the stand-in holds (State.appVersionCode) and names that
 * build's apk, which PondServer.rawFiles serves under /download/ on the same port.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

class AppApi {

    static final String APK_HOST = "http://www.pond-service.example:" + PondServer.PORT;

    static void register(PondServer server) {
        server.rawFiles("/download/", path -> path.equals(apkPath(server.state)) ? server.state.appApk : null);
        // GET api/version/application/android?version=<versionCode>&device=android&token=..
        server.route("GET", "/api/version/application/android", call -> {
            int sent;
            try {
                sent = Integer.parseInt(call.query.get("version").trim());
            } catch (Exception e) {
                throw new PondServer.ApiError(400, "版本号错误");
            }
            State s = server.state;
            JSONObject data = new JSONObject(true);
            data.put("need_update", s.appVersionCode > sent);
            data.put("version_code", String.valueOf(s.appVersionCode));
            data.put("version_name", s.appVersionName);
            data.put("update_url", APK_HOST + apkPath(s));
            data.put("file_size", String.valueOf(s.appApk.length));
            return data;
        });
    }

    private static String apkPath(State s) {
        return "/download/drfish-" + s.appVersionCode + ".apk";
    }
}
