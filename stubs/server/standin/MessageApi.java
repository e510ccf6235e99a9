/*
 * Part of the pond backend stand-in (see PondServer): the alarm messages the app's background
 * service polls for. Each poll first checks the user's ponds for newly raised alarms
 * (State.checkAlarms), then hands over and empties the messages queued for that user since the
 * previous poll, oldest first: [{time, desc, kind}].
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class MessageApi {

    static void register(PondServer server) {
        final State state = server.state;

        server.route("GET", "/api/message/vnodes", call -> {
            JSONObject user = call.user();
            state.checkAlarms(user);
            List<JSONObject> queue = state.messages.remove(user.getString("_id"));
            JSONArray out = new JSONArray();
            if (queue != null) {
                out.addAll(queue);
            }
            return out;
        });
    }
}
