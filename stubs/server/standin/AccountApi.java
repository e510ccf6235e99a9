/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class AccountApi {

    static void register(PondServer server) {
    }
}
