/*
 * Declares a class in the table-of-contents package that has no members.
 */
package com.syvivik.GTG.folioview.toc;

public class TocListView {}
