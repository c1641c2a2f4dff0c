/*
 * Reads the "apikey" entry through ConfigReader on each call, and the private constructor prevents
 * instances.
 */
package api;

import android.content.Context;

import config.ConfigReader;

// The API key sent as "apikey" in every request body.
public final class ApiKeyProvider {

    private ApiKeyProvider() {
    }

    public static String getApiKey(Context context) {
        return ConfigReader.read(context, "apikey");
    }
}
