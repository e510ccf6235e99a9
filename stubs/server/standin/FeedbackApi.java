/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class FeedbackApi {

    static void register(PondServer server) {
    }
}
