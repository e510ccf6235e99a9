/*
 * Part of the pond backend stand-in (see PondServer).
 *
 * Problem feedback from the help screen: the app posts {"data": text} to the server's root, with
 * no token. The text is kept in State.feedback; an empty text is refused.
 */
package standin;

class FeedbackApi {

    static void register(PondServer server) {
        server.route("POST", "/", call -> {
            String text = call.json().getString("data");
            if (text == null || text.trim().isEmpty()) {
                throw new PondServer.ApiError(400, "反馈内容不能为空");
            }
            server.state.feedback.add(text);
            return null;
        });
    }
}
