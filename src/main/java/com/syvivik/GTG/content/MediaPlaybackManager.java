/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.syvivik.GTG.content;

public class MediaPlaybackManager {}
