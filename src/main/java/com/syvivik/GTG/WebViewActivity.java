/*
 * Declares an empty public class that holds no state and no behaviour.
 */
package com.syvivik.GTG;

public class WebViewActivity {}
