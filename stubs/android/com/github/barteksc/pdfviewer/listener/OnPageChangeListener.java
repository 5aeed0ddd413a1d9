// Stand-in for AndroidPdfViewer, whose served build needs Android-only native libraries: hears
// which page the viewer shows.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** page is zero-based; pageCount is the document's number of pages. */
    void onPageChanged(int page, int pageCount);
}
