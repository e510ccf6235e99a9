/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class HelperApi {

    static void register(PondServer server) {
    }
}
