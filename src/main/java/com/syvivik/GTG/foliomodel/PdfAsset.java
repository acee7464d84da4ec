/*
 * Declares the Asset subtype for pages whose content is a PDF.
 */
package com.syvivik.GTG.foliomodel;

public class PdfAsset extends Asset {
}
