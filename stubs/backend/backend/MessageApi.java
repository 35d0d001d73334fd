/*
 * The backend stand-in's address book and person card requests.
 */
package backend;

class MessageApi {

    static void register(Backend b) {
    }
}
