package com.syvivik.GTG.folioview;

public class FolioActivity {}
