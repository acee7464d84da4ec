/*
 * Declares a public class with no members of its own.
 */
package com.syvivik.GTG.content.overlays.binding;

public class OverlayBindingActionService {}
