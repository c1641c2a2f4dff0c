/*
 * Click listener for the two-item source dialog of the accounts page's file input. It sends item 1
 * to the gallery launcher with an image MIME filter and item 0 to the camera. Before the camera,
 * it asks for the CAMERA permission when that is not yet granted. Any other item index does
 * nothing.
 */
package chooser;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import tw.com.alvato.hishipping.ui.accounts.AccountsFragment;

/** The camera/gallery choice of the accounts page's file input (kind 2). */
public final class ChooserItemClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ChooserItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AccountsFragment fragment = (AccountsFragment) this.target;
        // Item 0 takes a picture, item 1 picks one from the gallery.
        if (which == 1) {
            fragment.pickImageLauncher.launch("image/*");
        } else if (which == 0) {
            // Without the permission the camera is not opened here; the permission request's
            // result arrives later through permissionLauncher's callback, which then decides.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                fragment.permissionLauncher.launch("android.permission.CAMERA");
            } else {
                fragment.launchCamera();
            }
        }
    }
}
