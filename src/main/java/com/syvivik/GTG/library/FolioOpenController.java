/*
 * Declares a class in the library package that has no members.
 */
package com.syvivik.GTG.library;

public class FolioOpenController {}
