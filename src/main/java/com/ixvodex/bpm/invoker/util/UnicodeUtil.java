/*
 * Turns a string into Java-style escapes, four hex digits per char.
 */
package com.ixvodex.bpm.invoker.util;


public final class UnicodeUtil {

    /**
     * Writes every character as \\uXXXX, so "ab" becomes "\\u0061\\u0062".
     */
    public static String StringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Hex digits come out lowercase with no leading zeros, so 'a' gives "61" and gets
            // padded to "0061"; a null str throws NullPointerException and an empty one gives "".
            String hex = Integer.toHexString(str.charAt(i));
            sb.append("\\u");
            for (int j = hex.length(); j < 4; j++) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
