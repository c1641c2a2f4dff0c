package app.handlers;

import android.content.DialogInterface;

/** Dialog button that only closes its dialog. */
public final class ConstantDialogListener implements DialogInterface.OnClickListener {
    /**
     * Shared instances. The listener keeps no per-dialog state, so one object can serve any number
     * of dialogs.
     */
    public static final ConstantDialogListener zeroInstance = new ConstantDialogListener(0);

    public static final ConstantDialogListener oneInstance = new ConstantDialogListener(1);
    public final int kind;

    public ConstantDialogListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog closes itself.
    }
}
