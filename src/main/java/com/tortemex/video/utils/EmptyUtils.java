/*
 * Answers whether a value is null or holds nothing, for the text, collection and map types only.
 */
package com.tortemex.video.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks: null, an empty CharSequence, Collection or Map is empty; any other object
 * is not.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        if (obj instanceof Collection) return ((Collection) obj).isEmpty();
        if (obj instanceof Map) return ((Map) obj).isEmpty();
        // Arrays, numbers and all other types fall through here, so even an empty array counts as
        // not empty.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
