/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class AppApi {

    static void register(PondServer server) {
    }
}
