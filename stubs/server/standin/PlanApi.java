/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class PlanApi {

    static void register(PondServer server) {
    }
}
