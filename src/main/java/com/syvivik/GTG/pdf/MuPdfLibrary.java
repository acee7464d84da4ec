/*
 * Holds one statically injected Context shared by all instances of the class.
 */
package com.syvivik.GTG.pdf;

import android.content.Context;

import javax.inject.Inject;

public class MuPdfLibrary {
    @Inject static Context _context;
}
