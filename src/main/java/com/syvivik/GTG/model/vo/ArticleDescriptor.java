/*
 * Carries an article's texts and tiles as public fields with no logic; whoever uses it sets and
 * reads them directly.
 */
package com.syvivik.GTG.model.vo;

import com.syvivik.GTG.foliomodel.Tile;

import java.util.List;

/**
 * What an article's manifest (Folio.xml) says of it: its texts and its pages in reading order.
 */
public class ArticleDescriptor {
    public String id;
    public String title;
    public String description;
    public String author;
    public String kicker;
    public boolean isTrustedContent;
    public List<Tile> tiles;
}
