/*
 * Declares a class in the view model package that has no members.
 */
package com.syvivik.GTG.folioview.model;

public class ContentViewModel {}
