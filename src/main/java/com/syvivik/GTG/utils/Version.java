/*
 * Holds a three-part numeric version that orders by major, then minor, then revision. Equality and
 * hashing come from that same ordering, so versions work as sorted or hashed keys. fromString and
 * toString convert to and from dotted text, and toString always prints all three parts.
 */
package com.syvivik.GTG.utils;

/**
 * A dotted version number such as 31.4 or 31.4.1; missing parts count as 0.
 */
public class Version implements Comparable<Version> {
    private final int _major;
    private final int _minor;
    private final int _revision;

    public Version(int major, int minor) {
        this(major, minor, 0);
    }

    public Version(int major, int minor, int revision) {
        _major = major;
        _minor = minor;
        _revision = revision;
    }

    /**
     * Reads "a", "a.b" or "a.b.c"; parts that are not numbers throw NumberFormatException.
     */
    public static Version fromString(String version) {
        // The text is trimmed, then split on literal dots. "2.5" gives major 2, minor 5 and
        // revision 0. "2." loses its trailing empty part, and a fourth part is ignored. An empty
        // part or a number outside int range throws NumberFormatException.
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < numbers.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new Version(numbers[0], numbers[1], numbers[2]);
    }

    @Override
    public int compareTo(Version other) {
        // Parts are compared as numbers, not as text, so 1.10 sorts after 1.9.
        int result = Integer.compare(_major, other._major);
        if (result == 0) {
            result = Integer.compare(_minor, other._minor);
        }
        if (result == 0) {
            result = Integer.compare(_revision, other._revision);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-Version argument fails the instanceof check and returns false instead of
        // throwing.
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        return (_major * 31 + _minor) * 31 + _revision;
    }

    @Override
    public String toString() {
        // Version(2, 5) prints as "2.5.0", which fromString reads back as an equal version.
        return _major + "." + _minor + "." + _revision;
    }
}
