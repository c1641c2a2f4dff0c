/*
 * Wraps content committed by the keyboard as a ContentInfoCompat from the input-method source and
 * offers it to the view; a failed permission request returns false before the view is reached.
 */
package androidx.core.view.inputmethod

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

/**
 * Hands content committed by the keyboard (an image, say) to the view's receive-content listener, as
 * InputConnectionCompat's commit-content listener for a view does. Returns true when the view took it.
 */
fun commitContentToView(view: View, inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
    var extras = opts
    // Below API 25, or without the flag, no permission is requested and opts goes to the payload
    // as it is, possibly null.
    if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
        try {
            inputContentInfo.requestPermission()
        } catch (e: Exception) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
            return false
        }
        // Copied so adding the content info leaves the caller's Bundle untouched; a null opts
        // becomes a new empty Bundle.
        extras = if (opts == null) Bundle() else Bundle(opts)
        extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo.unwrap() as InputContentInfo)
    }
    val clip = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
    val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        .setLinkUri(inputContentInfo.linkUri)
        .setExtras(extras)
        .build()
    // performReceiveContent returns the part that was not consumed, so null means the view took
    // everything and any leftover reports false.
    return ViewCompat.performReceiveContent(view, payload) == null
}
