package n1;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * Stands in for CCT's LogResponse.fromJson: reads nextRequestWaitMillis (a number or a numeric string) from
 * the upload's JSON reply; a reply without it waits 0 ms.
 */
public final class j_2 {
    private j_2() {
    }

    public static Object a(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        try {
            json.beginObject();
            while (json.hasNext()) {
                if (json.nextName().equals("nextRequestWaitMillis")) {
                    return new f_2(json.peek() == JsonToken.STRING ? Long.parseLong(json.nextString()) : json.nextLong());
                }
                json.skipValue();
            }
            return new f_2(0L);
        } finally {
            json.close();
        }
    }
}
