/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class ChartApi {

    static void register(PondServer server) {
    }
}
