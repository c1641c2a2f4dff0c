package w1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stands in for datatransport's SQLiteEventStore under its R8 name, with the members its merged lambdas in
 * app.notification use: q (the PROTOBUF encoding constant), o (its config), n() = getTransportContextId,
 * i() = getDb, v() = tryWithCursor. Nothing in the app creates one.
 */
public abstract class r_2 {
    public static Encoding q = Encoding.of("proto");

    public Config o;

    public abstract Long n(SQLiteDatabase db, TransportContext context);

    public abstract SQLiteDatabase i();

    /** Applies the function to the cursor and closes the cursor. */
    public static Object v(Cursor cursor, Object function) {
        try {
            return ((a_2) function).apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Stands in for SQLiteEventStore.Function. */
    public interface a_2 {
        Object apply(Object o);
    }

    /** Stands in for SQLiteEventStore.Metadata: a = key, b = value. */
    public static final class b_2 {
        public final String a;
        public final String b;

        public b_2(String a, String b) {
            this.a = a;
            this.b = b;
        }
    }

    /** Stands in for EventStoreConfig (c() = getLoadBatchSize). */
    public interface Config {
        int c();
    }
}
