/*
 * Turns the Android Canvas calls that page-drawing code makes into PDFBox content-stream operators
 * for a single page. The constructor opens the stream and flips the y axis once, so every later
 * coordinate is in Android's top-left space; translation is kept in tx and ty and added to each
 * coordinate at draw time, and save and restore push that offset together with the PDF graphics
 * state so the two stay paired. Each operator goes through run, which rejects work once finish has
 * closed the stream and rethrows IOException as IllegalStateException. Colours reach the PDF as
 * red, green and blue only, and fully transparent ones draw nothing.
 */
package com.cyvizo.pet.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The canvas of one page of {@link ShadowPdfDocument}: each drawing call that the app makes is
 * written as PDF operators (text in Helvetica, rectangles, lines, circles, bitmaps). Keeps its own
 * translation and save stack; clips are taken as the bounds of the clip shape.
 */
public class PdfPageCanvas extends Canvas {
    /**
     * Bézier factor for a quarter ellipse: each control point sits KAPPA times the radius from the
     * arc's end, e.g. 5.523 for a radius of 10.
     */
    private static final float KAPPA = 0.5523f;

    private final PDDocument document;
    private final PDPageContentStream content;
    /**
     * Page size in PDF points from the media box; it also bounds drawColor and getClipBounds.
     */
    private final float width;
    private final float height;
    /**
     * Standard 14 Helvetica faces chosen per call by showText; only characters their encoding
     * holds can be shown.
     */
    private final PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private final PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    /**
     * One {tx, ty} pair per open save, matching one PDF save on the stream; its size plus one is
     * the save count.
     */
    private final Deque<float[]> saved = new ArrayDeque<>();
    /**
     * Current translation, summed by translate and added to every coordinate when an operator is
     * written.
     */
    private float tx;
    private float ty;
    /**
     * Set by finish; afterwards run throws for any drawing call.
     */
    private boolean finished;

    PdfPageCanvas(PDDocument document, PDPage page) throws IOException {
        this.document = document;
        this.width = page.getMediaBox().getWidth();
        this.height = page.getMediaBox().getHeight();
        // The stream stays open until finish; the flip written next maps a y to height minus y,
        // e.g. y 100 on an 842-point page lands 742 points above the PDF bottom.
        this.content = new PDPageContentStream(document, page);
        // Android's y axis points down: flip the page once.
        content.transform(new Matrix(1, 0, 0, -1, 0, height));
    }

    /**
     * Ends the page and is idempotent: it first restores every PDF state still open so saves and
     * restores balance, then closes the stream; an IOException is rethrown as
     * IllegalStateException.
     */
    void finish() {
        if (finished) {
            return;
        }
        // Set before the work, so a failed close is not retried and later drawing calls throw.
        finished = true;
        try {
            while (!saved.isEmpty()) {
                saved.pop();
                content.restoreGraphicsState();
            }
            content.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getWidth() {
        // Truncates, e.g. a 595.5-point width reports 595.
        return (int) width;
    }

    @Override
    public int getHeight() {
        return (int) height;
    }

    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }

    // ---- state ----

    @Override
    public int save() {
        int count = getSaveCount();
        saved.push(new float[]{tx, ty});
        run(content::saveGraphicsState);
        return count;
    }

    @Override
    public int save(int saveFlags) {
        return save();
    }

    @Override
    public void restore() {
        // Throws before touching the stream, so an unbalanced restore never writes a stray restore
        // operator.
        if (saved.isEmpty()) {
            throw new IllegalStateException("Underflow in restore");
        }
        float[] state = saved.pop();
        tx = state[0];
        ty = state[1];
        run(content::restoreGraphicsState);
    }

    @Override
    public int getSaveCount() {
        // Level 1 means no save is open.
        return saved.size() + 1;
    }

    @Override
    public void restoreToCount(int saveCount) {
        // Never goes below level 1, so a saveCount of 0 or less unwinds every save; from level 3,
        // restoreToCount(1) calls restore twice, and a count above the current level does nothing.
        while (getSaveCount() > Math.max(1, saveCount)) {
            restore();
        }
    }

    @Override
    public void translate(float dx, float dy) {
        tx += dx;
        ty += dy;
    }

    @Override
    public boolean clipPath(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return clipRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public boolean clipRect(RectF rect) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean clipRect(Rect rect) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        // The rectangle is intersected with the current PDF clip and lasts until the matching
        // restore; the translation in force now is baked in.
        run(() -> {
            content.addRect(tx + left, ty + top, right - left, bottom - top);
            content.clip();
        });
        // Reports only whether this rectangle is non-empty, not whether its intersection with
        // earlier clips is.
        return right > left && bottom > top;
    }

    @Override
    public boolean getClipBounds(Rect bounds) {
        // Always the whole page in local coordinates, whatever clips are set: with tx 20 on a
        // 595-point page the bounds run from -20 to 575. Floor and ceil keep fractional edges
        // inside.
        bounds.set((int) Math.floor(-tx), (int) Math.floor(-ty),
                (int) Math.ceil(width - tx), (int) Math.ceil(height - ty));
        return true;
    }

    // ---- shapes ----

    @Override
    public void drawColor(int color) {
        // Local coordinates are offset by the translation so the fill covers the whole page; the
        // null paint means fill, and the current clip still limits it.
        drawRectShape(-tx, -ty, width - tx, height - ty, color, null);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        // Only Paint.Style.STROKE strokes, in paintPath; FILL and FILL_AND_STROKE fill.
        drawRectShape(left, top, right, bottom, paint.getColor(), paint);
    }

    @Override
    public void drawRect(RectF rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    @Override
    public void drawRect(Rect rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
    }

    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry,
                              Paint paint) {
        // Fully transparent paint writes nothing, so no path is left open on the stream.
        if (!visible(paint.getColor())) {
            return;
        }
        float l = tx + left, t = ty + top, r = tx + right, b = ty + bottom;
        // Radii are clamped to half the side: a 100 by 40 rectangle with rx and ry of 30 gets
        // corners 30 wide and 20 tall. A radius of 0 leaves square corners.
        float x = Math.min(rx, (r - l) / 2), y = Math.min(ry, (b - t) / 2);
        float kx = x * KAPPA, ky = y * KAPPA;
        run(() -> {
            // Runs clockwise on screen from the end of the top-left corner, one straight edge and
            // one quarter curve per side, then closes back to the start.
            content.moveTo(l + x, t);
            content.lineTo(r - x, t);
            content.curveTo(r - x + kx, t, r, t + y - ky, r, t + y);
            content.lineTo(r, b - y);
            content.curveTo(r, b - y + ky, r - x + kx, b, r - x, b);
            content.lineTo(l + x, b);
            content.curveTo(l + x - kx, b, l, b - y + ky, l, b - y);
            content.lineTo(l, t + y);
            content.curveTo(l, t + y - ky, l + x - kx, t, l + x, t);
            content.closePath();
            paintPath(paint.getColor(), paint);
        });
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        drawOval(cx - radius, cy - radius, cx + radius, cy + radius, paint);
    }

    @Override
    public void drawOval(RectF oval, Paint paint) {
        drawOval(oval.left, oval.top, oval.right, oval.bottom, paint);
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, Paint paint) {
        // Half the width and height as radii make the straight edges zero long, leaving four
        // quarter curves.
        float rx = (right - left) / 2, ry = (bottom - top) / 2;
        drawRoundRect(left, top, right, bottom, rx, ry, paint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        // Lines are always stroked, whatever the paint style.
        if (!visible(paint.getColor())) {
            return;
        }
        run(() -> {
            setColor(paint.getColor());
            // A stroke width of 0 becomes 0.1 point; the width stays in the PDF state until the
            // next restore.
            content.setLineWidth(Math.max(0.1f, paint.getStrokeWidth()));
            content.moveTo(tx + startX, ty + startY);
            content.lineTo(tx + stopX, ty + stopY);
            content.stroke();
        });
    }

    /**
     * paint may be null (from drawColor), which fills.
     */
    private void drawRectShape(float left, float top, float right, float bottom, int color, Paint paint) {
        if (!visible(color)) {
            return;
        }
        run(() -> {
            content.addRect(tx + left, ty + top, right - left, bottom - top);
            paintPath(color, paint);
        });
    }

    private void paintPath(int color, Paint paint) throws IOException {
        // Sets fill and stroke colour both, so whichever operator follows uses it.
        setColor(color);
        if (paint != null && paint.getStyle() == Paint.Style.STROKE) {
            content.setLineWidth(Math.max(0.1f, paint.getStrokeWidth()));
            content.stroke();
        } else {
            content.fill();
        }
    }

    // ---- bitmaps ----

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // The paint is not read for bitmaps.
        drawBitmapInto(bitmap, src, dst.left, dst.top, dst.right, dst.bottom);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        drawBitmapInto(bitmap, src, dst.left, dst.top, dst.right, dst.bottom);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        // One bitmap pixel per page unit.
        drawBitmapInto(bitmap, null, left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    private void drawBitmapInto(Bitmap bitmap, Rect src, float left, float top, float right, float bottom) {
        // A null src means the whole bitmap.
        Rect area = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int w = area.width(), h = area.height();
        // An empty source or target draws nothing.
        if (w <= 0 || h <= 0 || right <= left || bottom <= top) {
            return;
        }
        // One packed int per source pixel, e.g. 120000 for a 400 by 300 region; Android's and
        // AWT's ARGB ints share the 0xAARRGGBB layout, so setRGB takes them unchanged.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, area.left, area.top, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        run(() -> {
            // Encoded losslessly on each call; drawing the same bitmap twice writes two images.
            PDImageXObject xObject = LosslessFactory.createFromImage(document, image);
            // This PDF save confines the image transform to this draw and is not tracked in saved.
            content.saveGraphicsState();
            // Images are drawn upright in the unit square; undo the page flip for them.
            content.transform(new Matrix(right - left, 0, 0, -(bottom - top), tx + left, ty + bottom));
            // For a target (10, 20)–(110, 70) the matrix scales the unit square to 100 by −50 at
            // origin (10, 70), so the image's top edge lands at y 20.
            content.drawImage(xObject, 0, 0, 1, 1);
            content.restoreGraphicsState();
        });
    }

    // ---- text ----

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        showText(text, x, y, paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        // end is exclusive: start 2 and end 5 draw three characters.
        showText(text.substring(start, end), x, y, paint);
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        showText(new String(text, index, count), x, y, paint);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        showText(text.subSequence(start, end).toString(), x, y, paint);
    }

    /**
     * The context range and isRtl are ignored; characters are drawn in the order stored.
     */
    @Override
    public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                            float x, float y, boolean isRtl, Paint paint) {
        showText(new String(text, index, count), x, y, paint);
    }

    @Override
    public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                            float x, float y, boolean isRtl, Paint paint) {
        showText(text.subSequence(start, end).toString(), x, y, paint);
    }

    private void showText(String text, float x, float y, Paint paint) {
        // Colour is read once and captured by the lambda below.
        int color = paint.getColor();
        if (text.isEmpty() || !visible(color)) {
            return;
        }
        Typeface typeface = paint.getTypeface();
        // Bold when the typeface is bold or fake bold is set; any other typeface maps to plain
        // Helvetica.
        PDType1Font font = (typeface != null && typeface.isBold()) || paint.isFakeBoldText() ? bold : regular;
        // A single text operator draws one line, so newlines become spaces; measuring uses this
        // encoded string so alignment matches what is drawn.
        String shown = encodable(font, text.replace('\n', ' '));
        float size = paint.getTextSize();
        float startX = x;
        // x is the anchor named by the alignment: with an advance of 60 at x 100, CENTER starts at
        // 70 and RIGHT at 40.
        if (paint.getTextAlign() != Paint.Align.LEFT) {
            float advance = measure(font, shown, size);
            startX -= paint.getTextAlign() == Paint.Align.CENTER ? advance / 2 : advance;
        }
        // Copy of startX, which is reassigned above and so can't be captured by the lambda.
        float left = startX;
        run(() -> {
            setColor(color);
            content.beginText();
            // y is the baseline, as in Canvas.drawText.
            content.setFont(font, size);
            // The page is flipped; flip the glyphs back so they stand upright.
            content.setTextMatrix(new Matrix(1, 0, 0, -1, tx + left, ty + y));
            content.showText(shown);
            content.endText();
        });
    }

    /** Characters that the standard font can't encode (e.g. Hangul) are shown as '?'. */
    private static String encodable(PDType1Font font, String text) {
        // Tests one char at a time with the font's encoding, which throws for a glyph it lacks;
        // the result has the same length as the input.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            try {
                font.encode(String.valueOf(c));
                out.append(c);
            } catch (IOException | IllegalArgumentException e) {
                out.append('?');
            }
        }
        return out.toString();
    }

    private static float measure(PDType1Font font, String text, float size) {
        try {
            // Widths come in thousandths of the font size: 2780 units at size 12 give 33.36. A
            // failed measure returns 0, so aligned text then starts at x.
            return font.getStringWidth(text) / 1000f * size;
        } catch (IOException e) {
            return 0;
        }
    }

    private void setColor(int color) throws IOException {
        // Only red, green and blue are passed, so a half-transparent colour is drawn opaque.
        content.setNonStrokingColor(new java.awt.Color(Color.red(color), Color.green(color), Color.blue(color)));
        content.setStrokingColor(new java.awt.Color(Color.red(color), Color.green(color), Color.blue(color)));
    }

    private static boolean visible(int color) {
        // Only alpha 0 counts as invisible.
        return Color.alpha(color) != 0;
    }

    /**
     * Lets the lambdas passed to run throw IOException.
     */
    private interface PdfOp {
        void apply() throws IOException;
    }

    private void run(PdfOp op) {
        // The single gate for writing: a finished page throws instead of writing to a closed
        // stream.
        if (finished) {
            throw new IllegalStateException("page is finished");
        }
        try {
            op.apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
