/*
 * Declares an empty public class that has no fields, methods or behaviour.
 */
package com.syvivik.GTG;

public class HtmlLibraryFragment {}
