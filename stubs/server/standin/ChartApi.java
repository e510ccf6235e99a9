/*
 * Part of the pond backend stand-in (see PondServer): the stored samples of one sensor over a
 * span of hours, for the chart screens.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class ChartApi {

    static void register(PondServer server) {
        final State state = server.state;

        // Hours are "yyyy-MM-dd-HH" in local time; "-24" is the next day's 00.
        server.route("GET", "/api/history/sensors/([^/]+)/start/([^/]+)/end/([^/]+)", call -> {
            JSONObject user = call.user();
            JSONObject sensor = null;
            for (JSONObject vnode : state.vnodesOf(user)) {
                for (Object o : vnode.getJSONArray("sensors")) {
                    if (((JSONObject) o).getString("_id").equals(call.groups[0])) {
                        sensor = (JSONObject) o;
                    }
                }
            }
            if (sensor == null) {
                throw new PondServer.ApiError(404, "没有这个传感器");
            }
            SimpleDateFormat hours = new SimpleDateFormat("yyyy-MM-dd-HH");
            try {
                return state.samples(sensor, hours.parse(call.groups[1]).getTime(),
                        hours.parse(call.groups[2]).getTime());
            } catch (ParseException e) {
                throw new PondServer.ApiError(400, "时间格式错误");
            }
        });
    }
}
