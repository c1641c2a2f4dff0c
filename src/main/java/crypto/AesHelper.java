/*
 * Symmetric text encryption for the app: encrypt turns the text's UTF-8 bytes into Base64 cipher
 * text, and decrypt undoes both steps in reverse order. Each call builds a fresh Cipher through
 * cipher(), which reads the key and IV from ConfigReader again, so no cipher state is shared
 * between calls.
 */
package crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import config.ConfigReader;

// AES/CBC/PKCS5Padding with the key and IV of the config keys "aesKey" and "aesIv";
// the cipher text travels as Base64 without line breaks.
public final class AesHelper {

    private AesHelper() {
    }

    public static String encrypt(String text, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, context);
        // PKCS5 padding rounds up to whole 16-byte blocks: a 20-byte text gives 32 bytes of cipher
        // text, which is 44 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, context);
        // Base64.decode throws IllegalArgumentException for malformed input; a wrong key or
        // altered cipher text typically ends in BadPaddingException from doFinal.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The UTF-8 bytes of the config strings are used as the raw key and IV. The key must be
        // 16, 24 or 32 bytes and the IV 16 bytes; for example, a 16-character ASCII key gives
        // AES-128. Other lengths make init throw InvalidKeyException or
        // InvalidAlgorithmParameterException.
        byte[] key = ConfigReader.read(context, "aesKey").getBytes(StandardCharsets.UTF_8);
        byte[] iv = ConfigReader.read(context, "aesIv").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
