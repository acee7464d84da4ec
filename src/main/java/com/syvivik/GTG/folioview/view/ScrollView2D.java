/*
 * Declares a class in the view package that has no members.
 */
package com.syvivik.GTG.folioview.view;

public class ScrollView2D {}
