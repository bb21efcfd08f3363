package com.quaterix.manage.config.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据AES加解密(AES/ECB/PKCS5Padding, Base64)
 */
public class AES {

    private static final String KEY = "quaterix-manage!";

    public static String encrypt(String text) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
