/*
 * Declares a class with no fields or methods in the JavaScript API package.
 */
package com.syvivik.GTG.jsapi;

public class LibraryApi {}
