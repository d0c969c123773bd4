/*
 * Tests whether a string is non-null and non-empty.
 */
package kz.jalbetor.catalog.utils;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
