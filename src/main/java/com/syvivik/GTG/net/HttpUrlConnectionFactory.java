/*
 * Declares an empty class in the net package, with no members of its own.
 */
package com.syvivik.GTG.net;

public class HttpUrlConnectionFactory {}
