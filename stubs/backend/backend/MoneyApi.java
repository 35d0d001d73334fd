/*
 * The backend stand-in's money requests.
 */
package backend;

class MoneyApi {

    static void register(Backend b) {
    }
}
