/*
 * Declares a public class with no fields, methods or behaviour.
 */
package com.syvivik.GTG.webview;

public class JavascriptEventToViewerGesture {}
