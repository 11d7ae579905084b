/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as 32 lowercase hex characters. Any
 * exception is caught, and null is returned in its place.
 */
package com.cylator.android.utils;

import java.security.MessageDigest;

public class Md5Utils {

    private Md5Utils() {
    }


    public static final String toMd5Hex(byte[] bytes) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bytes);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so >>> 4 & 0xf keeps only the high nibble:
                // 0xAB (-85) gives 0xA and so 'a', and the next line's & 0xf gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

}
