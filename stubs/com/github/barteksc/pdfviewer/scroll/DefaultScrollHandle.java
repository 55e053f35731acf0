// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 3.x) that opens documents with PDFBox and draws no pages.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/** Shows nothing: there are no rendered pages to scroll. */
public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {}
}
