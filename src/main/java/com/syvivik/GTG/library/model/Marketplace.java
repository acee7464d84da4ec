package com.syvivik.GTG.library.model;

/**
 * Holds a list of marketplaces
 *
 */
public enum Marketplace {
    /**
     * Reordering these constants changes their ordinal() values and compareTo order.
     */
    AMAZON, GOOGLE, SAMSUNG, NONE
}
