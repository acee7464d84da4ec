/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.syvivik.GTG.placeholder;

public class SdcardBrowserActivity {}
