/*
 * Null-or-empty checks for arbitrary objects and for lists.
 */
package com.telvitix.app.utils;

import java.util.List;

public class EmptyCheckUtils {

    public static boolean isEmptyObject(Object object) {
        boolean tag = false;
        if (null != object) {
            if (object instanceof String) {
                // Among non-null objects only Strings can count as empty, and the literal text
                // "null" is treated like "". Any other type, such as an empty collection, returns
                // false.
                if (object.toString().length() == 0 || object.toString().equals("null")) {
                    tag = true;
                }
            }
        } else {
            tag = true;
        }
        return tag;
    }

    public static boolean isEmptyList(List list) {
        boolean tag = false;
        if (null != list) {
            // Relies on the standard collection toString, which prints "[]" for an empty list.
            if (list.toString().equals("[]")) {
                tag = true;
            }
        } else {
            tag = true;
        }
        return tag;
    }

}
