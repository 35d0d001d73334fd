/*
 * The backend stand-in's car management requests.
 */
package backend;

class ManageApi {

    static void register(Backend b) {
    }
}
