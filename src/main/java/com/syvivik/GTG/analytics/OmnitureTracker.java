/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.syvivik.GTG.analytics;

public class OmnitureTracker {}
