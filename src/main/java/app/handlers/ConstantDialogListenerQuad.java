/*
 * Provides four shared listener instances, kinds 0 to 3, whose click does nothing, so a dialog
 * button that uses one of them simply closes the dialog.
 */
package app.handlers;

import android.content.DialogInterface;

/** Dialog button that only closes its dialog. */
public final class ConstantDialogListenerQuad implements DialogInterface.OnClickListener {
    public static final ConstantDialogListenerQuad zeroInstance = new ConstantDialogListenerQuad(0);

    public static final ConstantDialogListenerQuad oneInstance = new ConstantDialogListenerQuad(1);

    public static final ConstantDialogListenerQuad twoInstance = new ConstantDialogListenerQuad(2);

    public static final ConstantDialogListenerQuad threeInstance = new ConstantDialogListenerQuad(3);
    /**
     * Only tells the shared instances apart; onClick reads neither this value nor the button
     * index.
     */
    public final int kind;

    public ConstantDialogListenerQuad(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog closes itself.
    }
}
