/*
 * Declares the public class FolioPreviewProvider, which holds no fields or methods.
 */
package com.syvivik.GTG.library.preview;

public class FolioPreviewProvider {}
