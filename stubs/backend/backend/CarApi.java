/*
 * The backend stand-in's car source, agent home, personal centre and car detail requests.
 */
package backend;

class CarApi {

    static void register(Backend b) {
    }
}
