/*
 * Holds only the overlay's id, a public mutable string that is null until set.
 */
package com.syvivik.GTG.foliomodel;

/**
 * An interactive element placed over an article's page.
 */
public class Overlay {
    public String id;
}
