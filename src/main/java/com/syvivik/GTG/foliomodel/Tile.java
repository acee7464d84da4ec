/*
 * Pairs a page's content asset with its optional thumbnail; FolioXmlReader fills both fields.
 */
package com.syvivik.GTG.foliomodel;

/**
 * One page of an article: its content and an optional thumbnail shown while browsing.
 */
public class Tile {
    public Asset content;
    public Asset browseThumbnail;
}
