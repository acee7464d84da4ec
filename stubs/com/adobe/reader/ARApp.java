// Stand-in for outside code (a PDF reader library's application class) that this app only names
// as a static injection; it holds only the injected context.
package com.adobe.reader;

import android.content.Context;

import javax.inject.Inject;

public class ARApp {
    @Inject static Context _context;
}
