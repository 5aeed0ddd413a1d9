// Stand-in for AndroidPdfViewer, whose served build needs Android-only native libraries: a view
// that reads a PDF, takes its page count from the document's page objects, and keeps the current
// page and zoom. It renders no page content, only a "page X / N" caption.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /** A page object's type entry: "/Type /Page", not "/Type /Pages". */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageChangeListener onPageChangeListener;
    private int pageCount;
    private int currentPage;
    private float zoom = 1f;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(40f);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (pageCount == 0) {
            return;
        }
        int target = Math.max(0, Math.min(page, pageCount - 1));
        if (target != currentPage) {
            currentPage = target;
            invalidate();
            notifyPageChanged();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Redraws the current page. */
    public void loadPages() {
        invalidate();
    }

    public void zoomTo(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawText("page " + (currentPage + 1) + " / " + pageCount, 20f, 60f, textPaint);
        }
    }

    private void notifyPageChanged() {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    /** Reads the whole stream; a null or unreadable stream gives no bytes. */
    private static byte[] readAll(InputStream stream) {
        if (stream == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = stream) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    /** Counts the page objects of an uncompressed PDF. */
    private static int countPages(byte[] pdf) {
        Matcher matcher = PAGE_OBJECT.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /** Collects the viewer's options, then loads the document. */
    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        public Configurator spacing(int spacingDp) {
            return this;
        }

        /** Reads the document and, if it has pages, reports the page it opens on. */
        public void load() {
            onPageChangeListener = pageChangeListener;
            pageCount = countPages(readAll(stream));
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            zoom = 1f;
            invalidate();
            if (pageCount > 0) {
                notifyPageChanged();
            }
        }
    }
}
