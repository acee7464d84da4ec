/*
 * Declares the public class PartDownload, which has no fields or methods.
 */
package com.syvivik.GTG.library.operation;

public class PartDownload {}
