/*
 * Plain fields, without register or build methods.
 */
package b4;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for firebase-encoders-json's JsonDataEncoderBuilder settings: a = object encoders by class,
 * b = value encoders by class, c = the fallback encoder, d = whether null values are left out.
 */
public final class e_2 {
    public final Map<Class<?>, Object> a = new HashMap<>();
    public final Map<Class<?>, Object> b = new HashMap<>();
    public Object c;
    public boolean d;
}
