// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 3.x) that opens documents with PDFBox and draws no pages.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
