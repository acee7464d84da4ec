/*
 * Declares an empty class with no fields or methods.
 */
package com.syvivik.GTG.utils;

public class PreferencesService {}
