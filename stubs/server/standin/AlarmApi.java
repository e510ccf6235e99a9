/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class AlarmApi {

    static void register(PondServer server) {
    }
}
