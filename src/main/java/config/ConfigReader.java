/*
 * Looks up single settings in the raw config properties resource. Each call opens and parses the
 * whole file again, so callers that read several keys, as AesHelper and MainActivity do, pay one
 * full read per key.
 */
package config;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import tw.com.alvato.hishipping.R;

// Reads the app settings (hosts, API paths, keys) from the raw config properties file.
public final class ConfigReader {

    private ConfigReader() {
    }

    // Returns the value for the key, or null when the file can't be read or has no such key.
    public static String read(Context context, String key) {
        Resources resources = context.getResources();
        try {
            InputStream stream = resources.openRawResource(R.raw.config);
            Properties properties = new Properties();
            // Properties.load(InputStream) reads the file as ISO 8859-1, so characters outside
            // Latin-1 in a value need backslash-u escapes in the file.
            properties.load(stream);
            return properties.getProperty(key);
        } catch (Resources.NotFoundException e) {
            // Both failures are logged under the tag "Helper" and fall through to the null return.
            Log.e("Helper", "Unable to find the config file: " + e.getMessage());
        } catch (IOException e) {
            Log.e("Helper", "Failed to open config file.");
        }
        return null;
    }
}
