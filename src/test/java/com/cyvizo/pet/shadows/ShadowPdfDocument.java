/*
 * Backs PdfDocument with an Apache PDFBox document. startPage adds a page of the requested size
 * and hands back a Page holding a new PdfPageCanvas, finishPage closes that canvas's stream,
 * writeTo saves every page and close releases the document. Calls must go start, finish, start,
 * finish, then writeTo: at most one page is open, and starting or writing while one is open
 * throws.
 */
package com.cyvizo.pet.shadows;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the native part of android.graphics.pdf.PdfDocument, which Robolectric does not
 * have (its document handle stays 0, so startPage throws "document is closed"). Each page hands
 * out a {@link PdfPageCanvas} that turns the calls drawn on it into the page's PDF content with
 * Apache PDFBox; writeTo saves the document. Registered for every Robolectric run in
 * robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Created lazily by the first startPage or writeTo.
     */
    private PDDocument document;
    /**
     * The page being drawn; null between finishPage and the next startPage.
     */
    private PdfPageCanvas currentCanvas;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (currentCanvas != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        if (document == null) {
            document = new PDDocument();
        }
        // Page size in PDF points, taken straight from the page info.
        PDPage page = new PDPage(new PDRectangle(pageInfo.getPageWidth(), pageInfo.getPageHeight()));
        document.addPage(page);
        try {
            currentCanvas = new PdfPageCanvas(document, page);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Page's constructor is not public, so it is called reflectively with this canvas, which
        // page.getCanvas() then returns.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, currentCanvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The page must be the one from the latest startPage, checked by canvas identity.
        if (currentCanvas == null || page.getCanvas() != currentCanvas) {
            throw new IllegalStateException("invalid page");
        }
        currentCanvas.finish();
        currentCanvas = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (currentCanvas != null) {
            throw new IllegalStateException("Current page not finished!");
        }
        // Created here when no page was ever started, so the output is a PDF with no pages.
        if (document == null) {
            document = new PDDocument();
        }
        document.save(out);
    }

    @Implementation
    protected void close() {
        // Idempotent; an open page is finished first so its stream is closed, and an error closing
        // the document is ignored.
        if (closed) {
            return;
        }
        closed = true;
        if (currentCanvas != null) {
            currentCanvas.finish();
            currentCanvas = null;
        }
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }
}
