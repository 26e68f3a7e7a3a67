/*
 * The AES-128 key is the first 16 bytes of the SHA-256 digest of KEY. The output is the 16 IV
 * bytes followed by the cipher text.
 */
package com.dropbox.mfsdk.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the saved account: a random IV is written before the cipher text.
 */
public class CryptoUtils {
    private static final String KEY = "mfsdk.account.store";

    /**
     * PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte plain text gives 16 bytes of
     * cipher text and 32 bytes in all.
     */
    public static byte[] encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain);
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        // The first 16 bytes are read as the IV and the rest is decrypted. Input shorter than the
        // IV, or not block-aligned after it, throws.
        return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
