/*
 * Declares a public class with no fields, methods or behaviour.
 */
package com.syvivik.GTG.utils.factories;

public class ScrollerFactory {}
