/*
 * Handles three dialog button cases chosen by kind: the camera-or-gallery choice for WebFragment,
 * the confirm button of a JavaScript dialog, and the same camera-or-gallery choice for
 * StoreFragment. In both image cases the camera runs only when the permission is already granted;
 * otherwise the permission request is launched in its place.
 */
package app.handlers;

import android.content.DialogInterface;
import android.webkit.JsResult;

import androidx.core.content.ContextCompat;

import tw.com.alvato.hishipping.WebFragment;
import tw.com.alvato.hishipping.ui.store.StoreFragment;

/** Handles the camera/gallery choice dialogs and the confirm button of JavaScript alerts. */
public final class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public ImagePickerDialogListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                WebFragment fragment = (WebFragment) this.target;
                // Item 0 takes a picture, item 1 picks one from the gallery.
                if (i != 0) {
                    if (i == 1) {
                        fragment.contentLauncher.launch("image/*");
                    }
                } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") != 0) {
                    fragment.getPermissionLauncher().launch("android.permission.CAMERA");
                } else {
                    fragment.launchCamera();
                }
                return;
            }
            case 1: {
                JsResult result = (JsResult) this.target;
                // A null result is allowed, and then the button only closes the dialog.
                if (result != null) {
                    result.confirm();
                }
                return;
            }
            default: {
                StoreFragment fragment = (StoreFragment) this.target;
                // Same mapping as kind 0: item 0 is the camera behind the permission check, item 1
                // is the gallery, and any other index is ignored.
                if (i != 0) {
                    if (i == 1) {
                        fragment.pickImageLauncher.launch("image/*");
                    }
                } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") != 0) {
                    fragment.permissionLauncher.launch("android.permission.CAMERA");
                } else {
                    fragment.launchCamera();
                }
                return;
            }
        }
    }
}
