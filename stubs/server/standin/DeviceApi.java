/*
 * Part of the pond backend stand-in (see PondServer).
 */
package standin;

class DeviceApi {

    static void register(PondServer server) {
    }
}
