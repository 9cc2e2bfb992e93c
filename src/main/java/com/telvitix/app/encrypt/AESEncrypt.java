/*
 * Turns Base64 AES ciphertext back into UTF-8 text. The key is read from manifest meta-data
 * through MetaDataUtil on every call, and the class keeps no state of its own.
 */
package com.telvitix.app.encrypt;

import android.content.Context;
import android.util.Base64;

import com.telvitix.app.utils.MetaDataUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密服务端返回的数据
 */
public class AESEncrypt {

    /**
     * meta-data key holding the AES key (16, 24 or 32 characters).
     */
    public static final String KEY_NAME = "AES_KEY";

    /**
     * Decrypts Base64 AES/ECB/PKCS5Padding text with the key from the manifest meta-data. Without
     * a key, or when the text does not decrypt, the text is returned unchanged, so the caller's
     * JSON parsing reports it as a bad response.
     */
    public static String decode(Context context, String content) {
        String key = MetaDataUtil.getMetaValue(context, KEY_NAME);
        if (key == null || content == null) {
            return content;
        }
        try {
            // A new Cipher is made on each call, because Cipher instances are not thread-safe and
            // sharing one would need locking.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The UTF-8 bytes of the key are used directly as the AES key, so their length must be
            // 16, 24 or 32. Any other length makes init throw, and the text is then returned
            // unchanged.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // trim removes surrounding whitespace and line breaks before Base64 decoding. Invalid
            // Base64 throws IllegalArgumentException, and a padding or block error throws from
            // doFinal; the catch below handles both.
            byte[] plain = cipher.doFinal(Base64.decode(content.trim(), Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            return content;
        }
    }
}
