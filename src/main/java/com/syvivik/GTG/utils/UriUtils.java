/*
 * Static helper that joins two path parts.
 */
package com.syvivik.GTG.utils;

/**
 * Joins URL or path parts with exactly one slash between them.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static String combinePathParts(String first, String second) {
        // If either part is null or empty, the other is returned as is, so two nulls give null.
        if (first == null || first.isEmpty()) {
            return second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        boolean firstEnds = first.endsWith("/");
        boolean secondStarts = second.startsWith("/");
        // For example, a/ and /b give a/b, and a and b give a/b, but a// and /b give a//b because
        // only one slash is dropped.
        if (firstEnds && secondStarts) {
            return first + second.substring(1);
        } else if (firstEnds || secondStarts) {
            return first + second;
        }
        return first + "/" + second;
    }
}
