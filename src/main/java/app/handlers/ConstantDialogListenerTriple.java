package app.handlers;

import android.content.DialogInterface;

/** Dialog button that only closes its dialog. */
public final class ConstantDialogListenerTriple implements DialogInterface.OnClickListener {
    /**
     * Shared, stateless instances. Reuse them instead of creating a listener per dialog.
     */
    public static final ConstantDialogListenerTriple zeroInstance = new ConstantDialogListenerTriple(0);

    public static final ConstantDialogListenerTriple oneInstance = new ConstantDialogListenerTriple(1);

    public static final ConstantDialogListenerTriple twoInstance = new ConstantDialogListenerTriple(2);

    /** The OK button of CallbackDispatcher's connection-error dialog. */
    public static final ConstantDialogListenerTriple CONFIRM_LISTENER = new ConstantDialogListenerTriple(3);
    public final int kind;

    public ConstantDialogListenerTriple(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog closes itself.
    }
}
