package com.leo.platformlib.tools;

import java.util.List;

public class ListUtils {
    /**
     * Same items in the same order (by equals); two nulls are the same.
     */
    public static boolean isSameList(List<?> a, List<?> b) {
        return a == null ? b == null : a.equals(b);
    }
}
