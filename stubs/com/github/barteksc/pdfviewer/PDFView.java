// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 3.x) that opens documents with PDFBox and draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfPasswordException;
import java.io.InputStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

/** Reads only the page count (synchronously, in load()) and reports page changes; draws nothing. */
public class PDFView extends View {
    private int pageCount;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** Pages are 0-based; a page outside 0..pageCount-1 is ignored. */
    public void jumpTo(int page) {
        if (page < 0 || page >= pageCount) return;
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(page, pageCount);
    }

    public final class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private String password;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /**
         * Like the fit policy and scroll handle below, this setting is dropped here. The library
         * uses these settings to draw and scale pages and show a handle, and this stub draws no
         * pages.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /**
         * The listener is dropped here and never fires, whereas the library reports a failure to
         * render a single page through it.
         */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /** An encrypted document without the right password fails with PdfPasswordException. */
        public void load() {
            pageCount = 0;
            onPageChangeListener = onPageChange;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 PDDocument document = PDDocument.load(in, password == null ? "" : password)) {
                pageCount = document.getNumberOfPages();
            } catch (InvalidPasswordException e) {
                fail(new PdfPasswordException(e.getMessage()));
                return;
            } catch (Exception | LinkageError e) {
                fail(e);
                return;
            }
            if (onLoad != null) onLoad.loadComplete(pageCount);
            jumpTo(Math.max(0, Math.min(defaultPage, pageCount - 1)));
        }

        private void fail(Throwable t) {
            if (onError != null) onError.onError(t);
        }
    }
}
