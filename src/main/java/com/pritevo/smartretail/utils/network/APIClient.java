/*
 * Lazily creates and returns one shared APIClient object, which has no other members.
 */
package com.pritevo.smartretail.utils.network;

public class APIClient {
    private static APIClient singleton = null ;

    private APIClient () {
    }

    public static APIClient getInstance() {
        // The instance is built on the first call and reused after that.
        if (singleton == null) {
            singleton = new APIClient();
        }
        return singleton;
    }
}
