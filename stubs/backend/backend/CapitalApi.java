/*
 * The backend stand-in's capital buying requests.
 */
package backend;

class CapitalApi {

    static void register(Backend b) {
    }
}
