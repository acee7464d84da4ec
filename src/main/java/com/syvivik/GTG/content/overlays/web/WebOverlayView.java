/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.syvivik.GTG.content.overlays.web;

public class WebOverlayView {}
