/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.syvivik.GTG.content.delegates;

public class ContentLifecycleDelegateFactory {}
