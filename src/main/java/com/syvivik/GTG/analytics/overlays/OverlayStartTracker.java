/*
 * Declares an empty public class with no members and no behaviour.
 */
package com.syvivik.GTG.analytics.overlays;

public class OverlayStartTracker {}
