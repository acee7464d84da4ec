/*
 * Declares a class with no fields or methods in the view package.
 */
package com.syvivik.GTG.folioview.view;

public class ArticleInfoView {}
