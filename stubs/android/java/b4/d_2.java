/*
 * Holds settings; encodes nothing.
 */
package b4;

/**
 * Stands in for the DataEncoder that firebase-encoders-json's JsonDataEncoderBuilder builds; a = its settings.
 */
public final class d_2 {
    public final e_2 a;

    public d_2(e_2 settings) {
        this.a = settings;
    }
}
