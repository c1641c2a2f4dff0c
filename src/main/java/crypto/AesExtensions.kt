/*
 * Extension functions that let Kotlin code encrypt or decrypt a string through AesHelper; its
 * checked exceptions pass through unchanged.
 */
package crypto

import android.content.Context

// Kotlin call-site forms of AesHelper.
fun String.aesDecrypt(context: Context): String = AesHelper.decrypt(this, context)

fun String.encryptForAPI(context: Context): String = AesHelper.encrypt(this, context)
