/*
 * Declares a class with no fields or methods in the controller package.
 */
package com.syvivik.GTG.folioview.controller;

public class ArticleContentViewController {}
