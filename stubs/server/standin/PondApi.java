/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class PondApi {

    static void register(PondServer server) {
    }
}
