/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class MessageApi {

    static void register(PondServer server) {
    }
}
