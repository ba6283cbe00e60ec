/*
 * Converts a 1-based page number and a page length into a zero-based start offset, or -1 when the
 * page number is below 1.
 */
package com.ixvodex.bpm.invoker.util;

public class InvokerUtil {

    public static int getStartNum(int pageNum, int length) {
        int start = -1;
        if (pageNum < 1) {
            return start;
        }
        // Example: page 3 with length 10 starts at offset 20; page 1 always starts at 0.
        start = (pageNum - 1) * length;
        return start;

    }

}
