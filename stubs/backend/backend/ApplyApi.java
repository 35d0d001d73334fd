/*
 * The backend stand-in's consignment and city car requests, and the VIN lookup service.
 */
package backend;

class ApplyApi {

    static void register(Backend b) {
    }
}
