/*
 * Declares the public class SettingsActivity, which has no fields or methods.
 */
package com.syvivik.GTG.library.settings;

public class SettingsActivity {}
