package b4;

import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stands in for firebase-encoders-json's JsonValueObjectEncoderContext: f(value) writes one value as JSON to
 * the writer b, h() ends the document. Values are turned into JSON as org.json wraps them (maps, lists,
 * arrays, strings, numbers, beans); with d set, null map entries are left out.
 */
public final class f_2 {
    public final Writer b;
    private final Map<Class<?>, Object> objectEncoders;
    private final Map<Class<?>, Object> valueEncoders;
    private final Object fallbackEncoder;
    private final boolean ignoreNullValues;

    public f_2(Writer writer, Map<Class<?>, Object> objectEncoders, Map<Class<?>, Object> valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.b = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * Unlike Firebase's encoder context, which uses the encoder registered for each value's class,
     * this stub ignores objectEncoders, valueEncoders and fallbackEncoder and writes only what
     * org.json's wrap makes of the value.
     */
    public final f_2 f(Object value) throws IOException {
        Object json = JSONObject.wrap(value);
        if (json instanceof JSONObject && ignoreNullValues) {
            JSONObject object = (JSONObject) json;
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                if (object.isNull(keys.next())) {
                    keys.remove();
                }
            }
        }
        b.write(json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json));
        return this;
    }

    public final void h() throws IOException {
        b.flush();
    }
}
