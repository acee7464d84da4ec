/*
 * Declares an empty utility class with no members of its own.
 */
package com.syvivik.GTG.utils;

public class AlertUtils {}
