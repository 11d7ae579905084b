/*
 * Masks an identity number for display, keeping a short prefix and suffix visible.
 */
package com.cylator.android.utils;

public class IdCardUtil {

    private IdCardUtil() {
    }

    /**
     * Keeps the first 3 and last 4 characters and stars the rest, e.g. "110101199001011234"
     * gives "110***********1234". Numbers of 7 characters or fewer are returned as they are.
     */
    public static String maskIdCard(String idCard) {
        if (idCard == null || idCard.length() <= 7) {
            return idCard;
        }
        StringBuilder masked = new StringBuilder(idCard.substring(0, 3));
        // One star per hidden character, from index 3 up to length minus 5, so the masked text
        // keeps its original length: "12345678" gives "123*5678".
        for (int i = 3; i < idCard.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
