/*
 * Builds a PDF screening report from a JSON result and a footer JSON string, and writes it to a
 * fixed file in the app cache. ReportData.from merges the JSON, string resources and a bundled
 * response-definition model into labels, a symptom list and, for skin reports, up to three
 * condition scores. The draw methods then paint a cover, a summary page, a detail section and a
 * comprehensive section, in that order. Every page after the cover goes through PageState, which
 * holds the current canvas and vertical cursor and starts a new page when content would run into
 * the footer. Rendering runs twice: once to count pages, then again with that total so footers can
 * read "n / total".
 */
package com.cyvizo.pet.check.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ScreeningReportPdfGenerator {

    /**
     * Pages are 595 by 842 PDF points; CONTENT_LEFT and CONTENT_RIGHT bound a 535-point content
     * column that most text widths and rules are measured from.
     */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int CONTENT_LEFT = 30;
    private static final int CONTENT_RIGHT = 565;

    /**
     * Shared palette: RED marks abnormal findings and NORMAL_BLUE marks normal ones in tags, table
     * text, check marks, skin scores and image borders.
     */
    private static final int BLUE = Color.rgb(51, 72, 140);
    private static final int DARK_BLUE = Color.rgb(35, 51, 92);
    private static final int RED = Color.rgb(250, 83, 95);
    private static final int NORMAL_BLUE = Color.rgb(54, 141, 245);
    private static final int LIGHT_GRAY = Color.rgb(231, 233, 239);
    private static final int TEXT = Color.rgb(25, 25, 25);
    private static final int GRAY = Color.rgb(147, 147, 147);

    private ScreeningReportPdfGenerator() {
    }

    /**
     * Returns the written file. The path is fixed, so each call overwrites the previous report.
     * Any failure, checked or not, reaches the caller unchanged through sneakyThrow.
     */
    public static File generate(Context context, JSONObject report, String footerInfoJson) {
        try {
            ReportData data = ReportData.from(context, report, footerInfoJson);
            // The report directory sits under the app cache directory and is created on first use.
            File outputDir = new File(context.getCacheDir(), "ttsdk_reports");
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            File output = new File(outputDir, "ttsdk_screening_report.pdf");
            PdfDocument pdf = new PdfDocument();
            // First pass: it renders into a throwaway document only to learn the page count.
            // totalPages 0 makes footers show bare page numbers, and this document is closed
            // without being written.
            int totalPages;
            try {
                totalPages = renderDocument(context, pdf, data, 0);
            } finally {
                pdf.close();
            }

            // Second pass with the real total. Page breaks depend only on the cursor and never on
            // footer text, so this pass produces the same number of pages as the first.
            PdfDocument finalPdf = new PdfDocument();
            try {
                renderDocument(context, finalPdf, data, totalPages);
                // The stream is closed by try-with-resources before the finally block closes the
                // document.
                try (FileOutputStream outputStream = new FileOutputStream(output)) {
                    finalPdf.writeTo(outputStream);
                }
            } finally {
                finalPdf.close();
            }
            return output;
        } catch (Throwable e) {
            // The method itself declares no checked exceptions; writing throw before sneakyThrow
            // keeps the compiler satisfied even though sneakyThrow never returns normally.
            throw sneakyThrow(e);
        }
    }

    /**
     * Each section takes the next free page number and returns the one after its last page. The
     * result is therefore the count of pages used. Example: cover 1 returns 2, summary 2 returns
     * 3, a detail section spanning pages 3 and 4 returns 5, comprehensive 5 returns 6, so 5 pages
     * are reported.
     */
    private static int renderDocument(Context context, PdfDocument pdf, ReportData data, int totalPages) {
        int pageNo = 1;
        pageNo = drawCover(context, pdf, data, pageNo);
        pageNo = drawSummary(context, pdf, data, pageNo, totalPages);
        pageNo = drawDetail(context, pdf, data, pageNo, totalPages);
        pageNo = drawComprehensive(context, pdf, data, pageNo, totalPages);
        return pageNo - 1;
    }

    /**
     * Cover is always a single page drawn at fixed coordinates without PageState, so it gets no
     * header or footer. Any petType other than CAT falls back to the dog artwork.
     */
    private static int drawCover(Context context, PdfDocument pdf, ReportData data, int pageNo) {
        PdfDocument.Page page = startPage(pdf, pageNo);
        Canvas canvas = page.getCanvas();
        drawBitmapFill(canvas, decodeResource(context, R.drawable.pdf_back_img_2x), 0, 0, PAGE_WIDTH, PAGE_HEIGHT);

        int animalIcon = "CAT".equalsIgnoreCase(data.petType)
                ? R.drawable.pdf_cat_emoji_2x
                : R.drawable.pdf_dog_emoji_2x;
        drawBitmapFit(canvas, decodeResource(context, animalIcon), 70, 149, 64, 64);

        TextPaint title = textPaint(Color.WHITE, 54, true);
        // drawTextBlock returns the wrapped height, so the pet detail line sits 22 points below
        // the title however many lines the title wraps to.
        float titleHeight = drawTextBlock(canvas, data.labels.coverTitle, 70, 235, 470, title);
        if (!isEmpty(data.petDetail)) {
            // The detail line is skipped when empty. ReportData.from always fills it, with at
            // least the species label.
            drawTextBlock(canvas, data.petDetail, 72, titleHeight + 235 + 22, 430, textPaint(Color.WHITE, 17, true));
        }

        drawCoverTable(canvas, data);
        // The logo is tinted white through drawBitmapFitTint so it shows on the dark cover
        // background.
        drawBitmapFitTint(canvas, decodeResource(context, R.drawable.logo_text), 65, 763, 95, 18, Color.WHITE);

        pdf.finishPage(page);
        return pageNo + 1;
    }

    /**
     * Draws a 2 by 2 box 350 points wide. It is split at x 240 and y 601, with labels in the top
     * row and values in the bottom row. Each half is 175 points wide, and text starts 10 points in
     * with a 155-point wrap width so it stays inside its cell.
     */
    private static void drawCoverTable(Canvas canvas, ReportData data) {
        int left = 65;
        int top = 570;
        int right = 415;
        int bottom = 632;
        int middleX = 240;
        int middleY = 601;

        Paint stroke = strokePaint(Color.WHITE, 1);
        Paint fill = fillPaint(Color.TRANSPARENT);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), 6, 6, stroke);
        canvas.drawLine(middleX, top, middleX, bottom, stroke);
        canvas.drawLine(left, middleY, right, middleY, stroke);

        TextPaint label = textPaint(Color.WHITE, 10, false);
        TextPaint value = textPaint(Color.WHITE, 10, true);
        int cellWidth = 155;
        drawTextBlock(canvas, data.labels.printDate, left + 10, top + 7, cellWidth, label);
        drawTextBlock(canvas, data.labels.examinationDate, middleX + 10, top + 7, cellWidth, label);
        drawTextBlock(canvas, data.printDate, left + 10, middleY + 8, cellWidth, value);
        // The examination cell puts the part label in front of the date, separated by a colon.
        drawTextBlock(canvas, data.partLabel + ": " + data.examDate, middleX + 10, middleY + 8,
                cellWidth, value);
    }

    /**
     * The summary is one page: nothing here calls page.ensure, so every element is placed at a
     * fixed offset from page.y. The intro title and text wrap in a 315-point column on the left,
     * and the pet illustration sits at x 420 to its right.
     */
    private static int drawSummary(Context context, PdfDocument pdf, ReportData data, int pageNo, int totalPages) {
        PageState page = new PageState(context, pdf, data.partLabel, data.hospitalName,
                data.labels.summaryPageTitle, data.labels.footer, pageNo, totalPages);

        TextPaint title = textPaint(BLUE, 13, true);
        TextPaint body = textPaint(BLUE, 11, false);
        float introTop = page.y + 14;
        float introHeight = drawTextBlock(page.canvas, data.labels.introTitle, CONTENT_LEFT,
                introTop, 315, title);
        drawTextBlock(page.canvas, data.labels.introText, CONTENT_LEFT, introTop + introHeight + 6, 315, body);

        int animalIllust = "CAT".equalsIgnoreCase(data.petType)
                ? R.drawable.pdf_cat_illust_2x
                : R.drawable.pdf_dog_illust_2x;
        drawBitmapFit(page.canvas, decodeResource(context, animalIllust), 420, page.y + 4, 143, 143);
        // The cursor jumps to a fixed 210 whatever height the intro text took, so the intro column
        // has to end above that line.
        page.y = 210;

        drawRoundedSectionTitle(page.canvas, context, R.drawable.pdf_eyes_illust_2x,
                data.labels.summaryTitle(data.petName, data.partLabel), page.y);
        // 48 points clears the rounded title band, which runs from 6 points above to 30 points
        // below its top.
        page.y += 48;

        drawPositionImage(page.canvas, data.cropImagePath, data.positionName, page.y);
        // 128 points leaves room for the 90-point position image plus its caption, drawn 22 points
        // below the box.
        page.y += 128;
        float tableBottom = drawSymptomTable(page.canvas, data, page.y);
        // The skin panel is placed 10 points under the table bottom that drawSymptomTable returns.
        // Skin details are only collected for SKIN reports, but both conditions are checked here.
        if ("SKIN".equals(data.part) && !data.skinConditionDetails.isEmpty()) {
            drawSkinConditionDetails(page.canvas, data, tableBottom + 10);
        }
        page.finish();
        return page.nextPageNo();
    }

    /**
     * One block per symptom, including normal ones, each with a colored name tag, detail text, the
     * photo/heatmap pair and a divider. page.ensure is called before each block so a block is
     * never split across a page break.
     */
    private static int drawDetail(Context context, PdfDocument pdf, ReportData data, int pageNo, int totalPages) {
        PageState page = new PageState(context, pdf, data.partLabel, data.hospitalName,
                data.labels.detailPageTitle, data.labels.footer, pageNo, totalPages);

        drawSectionTitle(page.canvas, context, R.drawable.pdf_search_illust_2x,
                data.labels.detailTitle, page.y);
        page.y += 44;

        for (Symptom symptom : data.symptoms) {
            // The text is measured with the same width and paint used to draw it, so the space
            // reserved below matches what is drawn.
            float detailHeight = measureTextBlock(firstNonEmpty(symptom.detail, data.labels.detailNotDetected),
                    CONTENT_RIGHT - CONTENT_LEFT, textPaint(BLUE, 12, false));
            // Block height is 32 for the tag, plus the text height, plus 12, 125 and 17, which
            // gives text + 186; 195 is the floor. Example: a 40-point detail reserves max(195,
            // 226) = 226 points.
            page.ensure(Math.max(195, detailHeight + 186));
            // The canvas is read only after ensure, because ensure may have finished the page and
            // replaced page.canvas with a new one.
            Canvas canvas = page.canvas;
            Paint tag = fillPaint(symptom.isAbnormal ? RED : NORMAL_BLUE);
            // The tag width comes from measureTag: the text width plus 24 points of padding, kept
            // between 52 points and the full content width.
            RectF rect = new RectF(CONTENT_LEFT, page.y, CONTENT_LEFT + measureTag(symptom.name), page.y + 24);
            canvas.drawRoundRect(rect, 6, 6, tag);
            drawTagText(canvas, symptom.name, rect, textPaint(Color.WHITE, 11, true));
            page.y += 32;

            float textHeight = drawTextBlock(canvas, firstNonEmpty(symptom.detail,
                            data.labels.detailNotDetected),
                    CONTENT_LEFT, page.y, CONTENT_RIGHT - CONTENT_LEFT, textPaint(BLUE, 12, false));
            page.y += textHeight + 12;

            // The pair is centered on the page. The boxes run from 197.5 to 287.5 and from 307.5
            // to 397.5, whose midpoint is 297.5. Only the heatmap box gets the red abnormal border
            // and badge.
            drawImagePair(canvas, symptom.cropImagePath, symptom.heatmapImagePath,
                    data.labels.takenPhoto, data.labels.aiAnalyzedImage, page.y, symptom.isAbnormal);
            // 125 points covers the 90-point boxes and their captions, whose baseline is 22 points
            // below the boxes.
            page.y += 125;
            drawDivider(canvas, context, page.y);
            page.y += 17;
        }

        page.finish();
        return page.nextPageNo();
    }

    /**
     * Cause and recommendation sections appear only for abnormal reports. Warnings always appear.
     * The home-care section uses per-symptom care text when abnormal and the generic normal-care
     * text otherwise. drawBulletSection skips any empty list, and the notice box always closes the
     * section.
     */
    private static int drawComprehensive(Context context, PdfDocument pdf, ReportData data, int pageNo, int totalPages) {
        PageState page = new PageState(context, pdf, data.partLabel, data.hospitalName,
                data.labels.comprehensivePageTitle, data.labels.footer, pageNo, totalPages);

        if (data.isAbnormal) {
            drawBulletSection(page, context, R.drawable.pdf_bubble_illust_2x,
                    data.labels.causeTitle, data.symptomTexts("cause"));
            drawBulletSection(page, context, R.drawable.pdf_examination_illust_2x,
                    data.labels.recommendationTitle, data.symptomTexts("inspection"));
        }

        drawBulletSection(page, context, R.drawable.pdf_vet_illust_2x,
                data.labels.warningTitle, data.warningTexts());
        drawBulletSection(page, context, R.drawable.pdf_home_illust_2x,
                data.labels.followingTitle,
                data.isAbnormal ? data.symptomTexts("care") : data.careNormalTexts());
        drawNoticeBox(page, data.labels.note);

        page.finish();
        return page.nextPageNo();
    }

    /**
     * Reserves 88 points, the 68-point box plus 20 points of margin, then draws a pale red box
     * with the notice icon at its left edge. The text wraps in a 491-point column starting 30
     * points in.
     */
    private static void drawNoticeBox(PageState page, String text) {
        page.ensure(88);
        float top = page.y;
        RectF rect = new RectF(CONTENT_LEFT, top, CONTENT_RIGHT, top + 68);
        page.canvas.drawRoundRect(rect, 10, 10, fillPaint(Color.rgb(255, 240, 241)));
        drawNoticeIcon(page.canvas, CONTENT_LEFT + 16, page.y + 18);
        drawTextBlock(page.canvas, text, CONTENT_LEFT + 30, page.y + 10,
                CONTENT_RIGHT - CONTENT_LEFT - 44, textPaint(RED, 11, false));
        page.y += 68;
    }

    /**
     * An empty list draws nothing, not even the title. ensure(90) keeps the 38-point title on the
     * same page as at least the start of its first bullet.
     */
    private static void drawBulletSection(PageState page, Context context, int iconRes, String title,
                                          List<String> texts) {
        if (texts.isEmpty()) {
            return;
        }
        page.ensure(90);
        drawSectionTitle(page.canvas, context, iconRes, title, page.y);
        page.y += 38;
        for (String text : texts) {
            // Each bullet's height is measured with a bold paint, while the bullet is drawn with
            // the regular paint plus a bold prefix. The reservation is at least 44 points.
            page.ensure(Math.max(44, measureTextBlock(text, CONTENT_RIGHT - CONTENT_LEFT - 34,
                    textPaint(BLUE, 12, true)) + 6));
            TextPaint paint = textPaint(BLUE, 12, false);
            // The bullet glyph is placed with its baseline 12 points below the cursor, 14 points
            // left of where the text column starts.
            page.canvas.drawText("\u2022", CONTENT_LEFT + 10, page.y + 12, paint);
            float height = drawBulletMessageBlock(page.canvas, text, CONTENT_LEFT + 24, page.y,
                    CONTENT_RIGHT - CONTENT_LEFT - 34, paint);
            // Each bullet advances at least 20 points plus a 6-point gap. Example: a 45-point
            // block moves the cursor down 51 points.
            page.y += Math.max(20, height) + 6;
        }
        page.y += 12;
    }

    /**
     * Draws a header row 34 points tall, then one 35-point row per symptom. Columns split at x
     * 308.2 and 436.6, with the check mark placed in the abnormal or the normal column. The return
     * value is the bottom y. Example: top 386 with 3 symptoms gives 386 + 34 + 1 + 105 = 526.
     */
    private static float drawSymptomTable(Canvas canvas, ReportData data, float top) {
        float left = CONTENT_LEFT;
        float right = CONTENT_RIGHT;
        float headerHeight = 34;
        float rowHeight = 35;
        float abnormalSplit = left + 278.2F;
        float normalSplit = left + 406.6F;

        Paint stroke = strokePaint(Color.WHITE, 1.2F);
        Paint headerFill = fillPaint(Color.rgb(160, 170, 202));
        float y = top + headerHeight;
        float bottom = y + 1 + data.symptoms.size() * rowHeight;

        RectF outer = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(outer, 10, 10, fillPaint(LIGHT_GRAY));
        // The clip to the rounded outline keeps the square header and row fills from covering the
        // rounded corners. restoreToCount removes the clip before returning.
        int clip = canvas.save();
        Path clipPath = new Path();
        clipPath.addRoundRect(outer, 10, 10, Path.Direction.CW);
        canvas.clipPath(clipPath);

        canvas.drawRect(left, top, right, y, headerFill);
        canvas.drawRect(abnormalSplit, top, normalSplit, y, fillPaint(RED));
        canvas.drawRect(normalSplit, top, right, y, fillPaint(NORMAL_BLUE));
        canvas.drawLine(abnormalSplit, top, abnormalSplit, y, stroke);
        canvas.drawLine(normalSplit, top, normalSplit, y, stroke);
        canvas.drawLine(left, y, right, y, stroke);

        drawCenteredCellText(canvas, data.labels.abnormalSign, left, top, abnormalSplit - left, headerHeight,
                textPaint(Color.WHITE, 12, true));
        drawCenteredCellText(canvas, data.labels.abnormal, abnormalSplit, top, normalSplit - abnormalSplit,
                headerHeight, textPaint(Color.WHITE, 12, true));
        drawCenteredCellText(canvas, data.labels.normal, normalSplit, top, right - normalSplit, headerHeight,
                textPaint(Color.WHITE, 12, true));

        float row = y + 1;
        for (Symptom symptom : data.symptoms) {
            canvas.drawRect(left, row, right, row + headerHeight, fillPaint(LIGHT_GRAY));
            canvas.drawLine(abnormalSplit, row, abnormalSplit, row + headerHeight, stroke);
            canvas.drawLine(normalSplit, row, normalSplit, row + headerHeight, stroke);
            canvas.drawLine(left, row, right, row, stroke);

            drawLeftCellText(canvas, symptom.name, left + 16, row, abnormalSplit - left - 32, headerHeight,
                    textPaint(symptom.isAbnormal ? RED : NORMAL_BLUE, 12, true));
            // 64.2 and 192.6 are the centers of the two 128.4-point status columns measured from
            // abnormalSplit, so the mark lands mid-column. row + 17 is the middle of the 34-point
            // fill.
            float checkX = symptom.isAbnormal ? abnormalSplit + 64.2F : abnormalSplit + 192.6F;
            float checkY = row + 17;
            drawCheck(canvas, checkX, checkY, symptom.isAbnormal ? RED : NORMAL_BLUE);
            row += rowHeight;
        }
        canvas.drawLine(left, row, right, row, stroke);
        canvas.restoreToCount(clip);
        return row;
    }

    /**
     * Centers text horizontally with ALIGN_CENTER and vertically by shifting down half the height
     * left over. If the text is taller than the cell, the shift goes negative and the text extends
     * above the top. Empty text or a non-positive cell size draws nothing.
     */
    private static void drawCenteredCellText(Canvas canvas, String text, float left, float top, float width,
                                             float height, TextPaint paint) {
        if (isEmpty(text) || width <= 0 || height <= 0) {
            return;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, (int) width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
                .build();
        int save = canvas.save();
        canvas.translate(left, top + (height - layout.getHeight()) / 2);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Same vertical centering as drawCenteredCellText, but left-aligned inside the given width.
     */
    private static void drawLeftCellText(Canvas canvas, String text, float left, float top, float width,
                                         float height, TextPaint paint) {
        if (isEmpty(text) || width <= 0 || height <= 0) {
            return;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, (int) width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
                .build();
        int save = canvas.save();
        canvas.translate(left, top + (height - layout.getHeight()) / 2);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Draws a dark 82-point panel with a title and up to three columns of equal width. Each column
     * has a four-stop scale from 0 to 3, a colored numbered marker at its value, and a label.
     * Example: width 535 and 3 items give 178.33-point columns and 146.33-point bars; a value of 2
     * puts the marker 97.56 points along the bar.
     */
    private static void drawSkinConditionDetails(Canvas canvas, ReportData data, float top) {
        float left = CONTENT_LEFT;
        float width = CONTENT_RIGHT - CONTENT_LEFT;
        float height = 82;
        canvas.drawRoundRect(new RectF(left, top, left + width, top + height), 10, 10,
                fillPaint(Color.rgb(47, 67, 121)));

        TextPaint titlePaint = textPaint(Color.WHITE, 10, true);
        drawTextBlock(canvas, data.labels.skinConditionDetailsTitle, left + 16, top + 15, 180, titlePaint);

        // Only the first three details are shown. With none, only the panel and its title are
        // drawn.
        int count = Math.min(3, data.skinConditionDetails.size());
        if (count <= 0) {
            return;
        }

        float contentTop = top + 39;
        float itemWidth = width / count;
        float barWidth = itemWidth - 32;
        float barTop = contentTop + 8;
        Paint thin = strokePaint(Color.rgb(35, 51, 92), 0.8F);
        Paint faint = strokePaint(Color.rgb(112, 130, 177), 0.8F);
        Paint dot = fillPaint(Color.rgb(112, 130, 177));

        // Separators start at index 1, so n columns get n - 1 dividers.
        for (int i = 1; i < count; i++) {
            float x = left + itemWidth * i;
            canvas.drawLine(x, top + 28, x, top + height, thin);
        }

        for (int i = 0; i < count; i++) {
            SkinConditionDetail detail = data.skinConditionDetails.get(i);
            float itemLeft = left + itemWidth * i + 16;
            canvas.drawLine(itemLeft + 4, barTop, itemLeft + barWidth - 4, barTop, faint);
            for (int tick = 0; tick < 4; tick++) {
                float tickX = itemLeft + barWidth * tick / 3F;
                canvas.drawCircle(tickX, barTop, 3, dot);
            }
            // The value is clamped to 0..3 again so the marker always stays on the bar, whatever
            // the list holds.
            int value = Math.max(0, Math.min(3, detail.value));
            float markerX = itemLeft + barWidth * value / 3F;
            canvas.drawCircle(markerX, barTop, 8, fillPaint(skinConditionColor(value)));
            // The digit is centered on the marker, and its baseline is lowered 3.6 points so the
            // small glyph sits near the marker's middle.
            drawTextCenter(canvas, String.valueOf(value), markerX, barTop + 3.6F,
                    textPaint(Color.WHITE, 7.5F, true));
            drawTextBlock(canvas, detail.label, itemLeft, contentTop + 26, (int) barWidth,
                    textPaint(Color.WHITE, 8.2F, false));
        }
    }

    /**
     * 0 or less is blue, 3 or more is red, and 1 and 2 are orange.
     */
    private static int skinConditionColor(int value) {
        if (value <= 0) {
            return NORMAL_BLUE;
        }
        if (value >= 3) {
            return RED;
        }
        return Color.rgb(255, 152, 0);
    }

    private static void drawImagePair(Canvas canvas, String takenPath, String heatmapPath,
                                      String takenLabel, String heatmapLabel, float top, boolean abnormal) {
        drawImageBox(canvas, takenPath, CONTENT_LEFT + 167.5F, top, 90, takenLabel, false);
        drawImageBox(canvas, heatmapPath, CONTENT_LEFT + 277.5F, top, 90, heatmapLabel, abnormal);
    }

    /**
     * The position image sits from 252.5 to 342.5, centered on the 297.5 page midline like the
     * detail image pair.
     */
    private static void drawPositionImage(Canvas canvas, String path, String label, float top) {
        drawImageBox(canvas, path, CONTENT_LEFT + 222.5F, top, 90, label, false);
    }

    /**
     * The gray rounded placeholder is always drawn. A local image is cropped to fill the box and
     * clipped to its rounded corners; a missing, remote or undecodable image leaves only the
     * placeholder. An abnormal box gets a 3-point red border inset by 1.5 points so the stroke
     * stays inside the box, and a check badge on the top-right corner. The caption baseline is 22
     * points below the box.
     */
    private static void drawImageBox(Canvas canvas, String path, float left, float top, float size, String label,
                                     boolean abnormal) {
        RectF rect = new RectF(left, top, left + size, top + size);
        canvas.drawRoundRect(rect, 15, 15, fillPaint(LIGHT_GRAY));

        Bitmap bitmap = decodeBitmapPath(path);
        if (bitmap != null) {
            int clip = canvas.save();
            Path roundPath = new Path();
            roundPath.addRoundRect(rect, 15, 15, Path.Direction.CW);
            canvas.clipPath(roundPath);
            drawBitmapFill(canvas, bitmap, left, top, size, size);
            canvas.restoreToCount(clip);
        }

        if (abnormal) {
            Paint border = strokePaint(RED, 3);
            canvas.drawRoundRect(new RectF(left + 1.5F, top + 1.5F, left + size - 1.5F, top + size - 1.5F),
                    15, 15, border);
            drawFilledCheckBadge(canvas, left + size - 7, top + 7);
        }

        drawTextCenter(canvas, label, left + size / 2, top + size + 22, textPaint(TEXT, 11, true));
    }

    /**
     * The icon is 19 points square at the left margin, and the 14-point bold title starts 27
     * points to its right.
     */
    private static void drawSectionTitle(Canvas canvas, Context context, int iconRes, String title, float top) {
        drawBitmapFit(canvas, decodeResource(context, iconRes), CONTENT_LEFT, top, 19, 19);
        drawTextBlock(canvas, title, CONTENT_LEFT + 27, top + 1, CONTENT_RIGHT - CONTENT_LEFT - 27,
                textPaint(BLUE, 14, true));
    }

    /**
     * The band runs from 6 points above top to 30 points below it, and the icon and title are
     * inset inside it.
     */
    private static void drawRoundedSectionTitle(Canvas canvas, Context context, int iconRes, String title, float top) {
        canvas.drawRoundRect(new RectF(CONTENT_LEFT, top - 6, CONTENT_RIGHT, top + 30), 6, 6,
                fillPaint(Color.rgb(235, 237, 244)));
        drawBitmapFit(canvas, decodeResource(context, iconRes), CONTENT_LEFT + 14, top + 3, 18, 18);
        drawTextBlock(canvas, title, CONTENT_LEFT + 42, top + 4, CONTENT_RIGHT - CONTENT_LEFT - 56,
                textPaint(BLUE, 13, true));
    }

    /**
     * Draws a 50-point banner image across the top, with "part - page title" on it. The text wraps
     * in a 330-point column from the left margin.
     */
    private static void drawHeader(Canvas canvas, Context context, String part, String hospital, String pageTitle) {
        drawBitmapFill(canvas, decodeResource(context, R.drawable.pdf_sub_back_img_2x), 0, 0, PAGE_WIDTH, 50);
        drawTextBlock(canvas, part + " - " + pageTitle, CONTENT_LEFT, 18,
                CONTENT_RIGHT - CONTENT_LEFT - 205, textPaint(Color.WHITE, 13, true));
    }

    /**
     * The footer has the logo, then the footer text (at most two lines), then the page number
     * right-aligned at x 565. With totalPages 0, as in the counting pass, only the bare page
     * number is shown.
     */
    private static void drawFooter(Canvas canvas, Context context, String footerInfo, int pageNo, int totalPages) {
        drawBitmapFit(canvas, decodeResource(context, R.drawable.logo_text), CONTENT_LEFT + 10, 806, 64, 12);
        drawFooterText(canvas, footerInfo, CONTENT_LEFT + 82, 809, 408, textPaint(GRAY, 7.8F, false));
        String page = totalPages > 0 ? pageNo + " / " + totalPages : String.valueOf(pageNo);
        drawTextRight(canvas, page, CONTENT_RIGHT, 818, textPaint(TEXT, 10, false));
    }

    /**
     * setMaxLines(2) stops the text after two lines, so a long footer cannot grow past them;
     * setLineSpacing(1, 1) adds one point between the lines.
     */
    private static void drawFooterText(Canvas canvas, String text, float left, float top, int width,
                                       TextPaint paint) {
        if (isEmpty(text)) {
            return;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(1, 1)
                .setIncludePad(false)
                .setMaxLines(2)
                .build();
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * The page number passed here becomes the PDF page number of the new page.
     */
    private static PdfDocument.Page startPage(PdfDocument pdf, int pageNo) {
        return pdf.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNo).create());
    }

    /**
     * Draws a white disc with a colored ring, then a two-stroke check with round caps inside it.
     */
    private static void drawCheck(Canvas canvas, float cx, float cy, int color) {
        Paint outline = strokePaint(color, 1.5F);
        canvas.drawCircle(cx, cy, 7.75F, fillPaint(Color.WHITE));
        canvas.drawCircle(cx, cy, 7.75F, outline);
        Paint check = strokePaint(color, 1.7F);
        check.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx - 4, cy, cx - 1, cy + 3, check);
        canvas.drawLine(cx - 1, cy + 3, cx + 5, cy - 4, check);
    }

    /**
     * Draws a filled red disc with a thick white check, used on the corner of abnormal images.
     */
    private static void drawFilledCheckBadge(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, 10.5F, fillPaint(RED));
        Paint p = strokePaint(Color.WHITE, 2.2F);
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx - 5, cy - 0.5F, cx - 1.5F, cy + 4, p);
        canvas.drawLine(cx - 1.5F, cy + 4, cx + 5.5F, cy - 5, p);
    }

    /**
     * Draws a red ring containing a short vertical stroke and a dot below it.
     */
    private static void drawNoticeIcon(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, 5.2F, strokePaint(RED, 1.2F));
        Paint p = strokePaint(RED, 1.2F);
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx, cy - 2.6F, cx, cy + 1, p);
        canvas.drawCircle(cx, cy + 3, 0.8F, fillPaint(RED));
    }

    /**
     * The two rules leave a gap from x 288 to 307. The 13-point paw drawable starts at 291, so its
     * center is at 297.5, and y - 6.5 centers it vertically on the line.
     */
    private static void drawDivider(Canvas canvas, Context context, float y) {
        Paint line = strokePaint(BLUE, 1);
        canvas.drawLine(CONTENT_LEFT, y, 288, y, line);
        canvas.drawLine(307, y, CONTENT_RIGHT, y, line);
        drawDrawableFit(canvas, context, R.drawable.pdf_paw_divider, 291, y - 6.5F, 13, 13);
    }

    /**
     * Draws through Context.getDrawable rather than BitmapFactory, so any drawable type the
     * resource system can inflate is drawn. A missing or failing drawable is skipped silently.
     */
    private static void drawDrawableFit(Canvas canvas, Context context, int drawableRes, float left, float top,
                                        float width, float height) {
        try {
            Drawable drawable = context.getDrawable(drawableRes);
            if (drawable == null) {
                return;
            }
            int save = canvas.save();
            canvas.translate(left, top);
            drawable.setBounds(0, 0, Math.round(width), Math.round(height));
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        } catch (Exception ignored) {
            // Skip the icon if it cannot be loaded or drawn.
        }
    }

    /**
     * Returns the laid-out height in points, which callers add to their cursor. Empty text or a
     * non-positive width returns 0 and draws nothing. The canvas is translated because
     * StaticLayout draws at its own origin.
     */
    private static float drawTextBlock(Canvas canvas, String text, float left, float top, int width, TextPaint paint) {
        if (isEmpty(text) || width <= 0) {
            return 0;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
                .build();
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
        return layout.getHeight();
    }

    /**
     * Uses the same builder settings as drawTextBlock, so the measured height equals the height
     * drawTextBlock later returns for the same text, width and paint.
     */
    private static float measureTextBlock(String text, int width, TextPaint paint) {
        if (isEmpty(text) || width <= 0) {
            return 0;
        }
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
                .build()
                .getHeight();
    }

    /**
     * Shrinks a copy of the paint by 0.5-point steps until the text fits inside the tag minus 12
     * points of padding on each side, or the size reaches 7. measureTag sizes tags with the same
     * 11-point bold paint, so the text only shrinks when the tag is held at the content-width cap.
     * The baseline uses ascent and descent so the glyphs are centered vertically on the tag.
     */
    private static void drawTagText(Canvas canvas, String text, RectF rect, TextPaint paint) {
        if (isEmpty(text)) {
            return;
        }
        TextPaint fitted = new TextPaint(paint);
        float maxWidth = rect.width() - 24;
        while (fitted.measureText(text) > maxWidth && fitted.getTextSize() > 7) {
            fitted.setTextSize(fitted.getTextSize() - 0.5F);
        }
        Paint.FontMetrics metrics = fitted.getFontMetrics();
        float y = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, rect.centerX() - fitted.measureText(text) / 2, y, fitted);
    }

    private static float drawBulletMessageBlock(Canvas canvas, String text, float left, float top,
                                                int width, TextPaint paint) {
        if (isEmpty(text) || width <= 0) {
            return 0;
        }

        // symptomTexts builds entries as "name : text". The part before the first " : " is made
        // bold; a separator at index 0 leaves the whole text regular.
        int separator = text.indexOf(" : ");
        CharSequence displayText = text;
        if (separator > 0) {
            SpannableString styled = new SpannableString(text);
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, separator, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            displayText = styled;
        }

        StaticLayout layout = StaticLayout.Builder.obtain(displayText, 0, displayText.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
                .build();
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
        return layout.getHeight();
    }

    /**
     * Right-aligns the text so it ends exactly at right, on baseline y.
     */
    private static void drawTextRight(Canvas canvas, String text, float right, float y, Paint paint) {
        if (isEmpty(text)) {
            return;
        }
        canvas.drawText(text, right - paint.measureText(text), y, paint);
    }

    /**
     * Centers the text on cx, on baseline y.
     */
    private static void drawTextCenter(Canvas canvas, String text, float cx, float y, Paint paint) {
        if (isEmpty(text)) {
            return;
        }
        canvas.drawText(text, cx - paint.measureText(text) / 2, y, paint);
    }

    /**
     * Example: a name measuring 60 points gives 84; a 10-point name is raised to the 52-point
     * minimum; nothing exceeds 535.
     */
    private static float measureTag(String text) {
        TextPaint paint = textPaint(Color.WHITE, 11, true);
        return Math.min(CONTENT_RIGHT - CONTENT_LEFT, Math.max(52, paint.measureText(firstNonEmpty(text, "")) + 24));
    }

    /**
     * Each call returns a new anti-aliased paint in the sans-serif family, so callers can change
     * it without affecting other draws.
     */
    private static TextPaint textPaint(int color, float size, boolean bold) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private static Paint strokePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        return paint;
    }

    /**
     * Returns null for a resource BitmapFactory cannot decode. Every bitmap draw helper here
     * accepts null.
     */
    private static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    private static Bitmap decodeBitmapPath(String path) {
        try {
            if (isEmpty(path)) {
                return null;
            }
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Stretches the whole bitmap into the box without keeping its aspect ratio.
     */
    private static void drawBitmapFit(Canvas canvas, Bitmap bitmap, float left, float top, float width, float height) {
        if (bitmap == null) {
            return;
        }
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(left, top, left + width, top + height);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    /**
     * SRC_IN keeps the bitmap's alpha but replaces every visible pixel with tintColor, turning the
     * logo a single flat color.
     */
    private static void drawBitmapFitTint(Canvas canvas, Bitmap bitmap, float left, float top,
                                          float width, float height, int tintColor) {
        if (bitmap == null) {
            return;
        }
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(left, top, left + width, top + height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    /**
     * Center-crops the image to cover the box. The larger of the two scale factors is used, and
     * only the matching middle part of the source is copied. A null bitmap fills the box with
     * DARK_BLUE instead. Example: a 1000x500 image into 595x50 gives scale 0.595, and source rows
     * 207 to 292 of the full width.
     */
    private static void drawBitmapFill(Canvas canvas, Bitmap bitmap, float left, float top, float width, float height) {
        if (bitmap == null) {
            canvas.drawRect(left, top, left + width, top + height, fillPaint(DARK_BLUE));
            return;
        }
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        float srcWidth = width / scale;
        float srcHeight = height / scale;
        float srcLeft = (bitmap.getWidth() - srcWidth) / 2;
        float srcTop = (bitmap.getHeight() - srcHeight) / 2;
        Rect src = new Rect(Math.max(0, (int) srcLeft), Math.max(0, (int) srcTop),
                Math.min(bitmap.getWidth(), (int) (srcLeft + srcWidth)),
                Math.min(bitmap.getHeight(), (int) (srcTop + srcHeight)));
        RectF dst = new RectF(left, top, left + width, top + height);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    private static String readAsset(Context context, String name) {
        try (InputStream stream = context.getAssets().open(name)) {
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            return new String(bytes);
        } catch (Exception ignored) {
            return "{}";
        }
    }

    /**
     * Holds one in-progress page: the page, its canvas and the cursor y. The constructor starts
     * the first page at once. ensure may finish the current page and start the next. Callers must
     * call finish exactly once when they are done, then use nextPageNo as the next section's
     * start.
     */
    public static final class PageState {
        final Context context;
        final PdfDocument document;
        final String part;
        final String hospitalName;
        final String title;
        final String footer;
        final int totalPages;
        int pageNo;
        PdfDocument.Page page;
        Canvas canvas;
        float y;

        public PageState(Context context, PdfDocument document, String part, String hospitalName, String title,
                  String footer, int pageNo, int totalPages) {
            this.context = context;
            this.document = document;
            this.part = part;
            this.hospitalName = hospitalName;
            this.title = title;
            this.footer = footer;
            this.pageNo = pageNo;
            this.totalPages = totalPages;
            start();
        }

        /**
         * Each new page gets the header banner, and the cursor is reset to 70, below the 50-point
         * banner.
         */
        public void start() {
            page = startPage(document, pageNo);
            canvas = page.getCanvas();
            drawHeader(canvas, context, part, hospitalName, title);
            y = 70;
        }

        public void ensure(float height) {
            // The content limit is 842 - 57 = 785, which keeps content above the footer. Example:
            // at y 700, ensure(120) needs 820 > 785, so the page is finished, the number is
            // incremented and the cursor is reset to 70.
            if (y + height > PAGE_HEIGHT - 57) {
                finish();
                pageNo++;
                start();
            }
        }

        public void finish() {
            drawFooter(canvas, context, footer, pageNo, totalPages);
            document.finishPage(page);
        }

        public int nextPageNo() {
            return pageNo + 1;
        }
    }

    /**
     * The report model. ReportData.from fills it once, and the draw methods read its
     * package-visible fields directly. symptoms and skinConditionDetails keep insertion order,
     * which is also the drawing order.
     */
    public static final class ReportData {
        Context context;
        String locale;
        Labels labels;
        JSONObject responseDefinitions;
        String petType;
        String part;
        String responsePart;
        String partLabel;
        String hospitalName;
        String petName;
        String petDetail;
        String printDate;
        String examDate;
        boolean isAbnormal;
        String positionName;
        String cropImagePath;
        String heatmapImagePath;
        final List<Symptom> symptoms = new ArrayList<>();
        final List<SkinConditionDetail> skinConditionDetails = new ArrayList<>();

        private ReportData() {
        }

        public static ReportData from(Context context, JSONObject response, String footerInfoJson)
                throws JSONException {
            ReportData data = new ReportData();
            // Only six languages are kept, and any other falls back to "en". This value picks the
            // date pattern and the localized definition name key.
            data.locale = Locale.getDefault().getLanguage();
            if (!"ko".equals(data.locale) && !"en".equals(data.locale) && !"ja".equals(data.locale)
                    && !"th".equals(data.locale) && !"it".equals(data.locale) && !"sv".equals(data.locale)) {
                data.locale = "en";
            }
            data.labels = Labels.from(context);
            data.context = context;
            // The response definitions are parsed as JSON; invalid text throws JSONException out
            // of from, and generate rethrows it.
            data.responseDefinitions = new JSONObject(FileUtil.loadModelJson(context, "responses"));
            data.petType = response.optString("petType", "DOG").toUpperCase(Locale.US);
            // Two normalizations of the same raw part. part drives labels and resource names
            // (TEETH becomes TOOTH; BODY, EAR and FOOT become SKIN). responsePart picks the
            // definitions entry (TOOTH becomes TEETH, SKIN becomes BODY). Example: "ear" gives
            // part SKIN and responsePart EAR.
            String rawPart = response.optString("part", "");
            data.part = normalizePart(rawPart);
            data.responsePart = normalizeResponsePart(rawPart);
            data.partLabel = data.labels.partLabel(data.part);

            // A missing or invalid footer JSON becomes an empty object. Keys in the response
            // metadata then overwrite footer keys of the same name.
            JSONObject footerInfo = parseObject(footerInfoJson);
            JSONObject metadata = response.optJSONObject("metadata");
            if (metadata != null) {
                footerInfo = merge(footerInfo, metadata);
            }
            data.hospitalName = firstNonEmpty(footerInfo.optString("hospitalName", ""), "Sample Clinic");
            data.petName = firstNonEmpty(footerInfo.optString("petName", ""), "");
            String breed = footerInfo.optString("petBreedName", "");
            String birthday = footerInfo.optString("petBirthday", "");
            String gender = footerInfo.optString("petGender", "");
            List<String> details = new ArrayList<>();
            if (!isEmpty(data.petName)) {
                details.add(data.petName);
            }
            if (!isEmpty(breed)) {
                details.add(breed);
            }
            if (!isEmpty(birthday)) {
                details.add(birthday);
            }
            if (!isEmpty(gender)) {
                details.add(gender);
            }
            // With no name, breed, birthday or gender, the detail line shows only the species
            // label. petType is already upper-cased, so the exact CAT comparison works.
            if (details.isEmpty()) {
                details.add("CAT".equals(data.petType) ? data.labels.cat : data.labels.dog);
            }
            data.petDetail = join(details, " \u00b7 ");

            // A missing createdAt falls back to the current time. format also accepts second-based
            // timestamps.
            long createdAt = response.optLong("createdAt", System.currentTimeMillis());
            data.printDate = data.format(System.currentTimeMillis());
            data.examDate = data.format(createdAt);

            JSONObject rawResponse = response.optJSONObject("response");
            JSONObject result = response.optJSONObject("result");
            JSONArray records = result != null ? result.optJSONArray("records") : null;
            // Only the first record of result.records is used. A missing record becomes an empty
            // object so the optString calls below still work.
            JSONObject record = records != null && records.length() > 0 ? records.optJSONObject(0) : null;
            if (record == null) {
                record = new JSONObject();
            }

            // The position is taken from subPart, then the record's position, then the part label,
            // and is then mapped to a localized name by positionLabel.
            data.positionName = data.labels.positionLabel(firstNonEmpty(
                    response.optString("subPart", ""),
                    firstNonEmpty(record.optString("position", ""), data.partLabel)));
            data.cropImagePath = record.optString("cropImageUrl", "");
            // Any status other than NORMAL, including a missing one, counts as abnormal. The flag
            // is cleared again below if no symptoms are found.
            data.isAbnormal = !"NORMAL".equalsIgnoreCase(record.optString("abnormalStatus", ""));
            data.heatmapImagePath = firstNonEmpty(record.optString("defaultHeatmapImageUrl", ""), data.cropImagePath);

            // Both maps are keyed by mapped code, so papulePlaque entries merge with redness.
            // Later puts replace earlier ones. Every abnormal entry is also put into allByCode, so
            // for abnormal codes both maps end up holding the same item.
            JSONObject abnormalByCode = new JSONObject();
            JSONObject allByCode = new JSONObject();
            JSONArray allSymptoms = record.optJSONArray("allSymptoms");
            if (allSymptoms != null) {
                for (int i = 0; i < allSymptoms.length(); i++) {
                    JSONObject item = allSymptoms.optJSONObject(i);
                    if (item != null && !isEmpty(item.optString("code", ""))) {
                        allByCode.put(mapPdfCode(item.optString("code", "")), item);
                    }
                }
            }

            JSONArray abnormalSymptoms = record.optJSONArray("abnormalSymptoms");
            if (abnormalSymptoms != null) {
                for (int i = 0; i < abnormalSymptoms.length(); i++) {
                    JSONObject item = abnormalSymptoms.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String code = item.optString("code", "");
                    // Normal or asymptomatic entries are not symptoms. They only supply a heatmap
                    // image, which replaces the record default when present.
                    if ("normal".equalsIgnoreCase(code) || "NORMAL".equalsIgnoreCase(code)
                            || "ASYMPTOMATIC".equalsIgnoreCase(code)) {
                        data.heatmapImagePath = firstNonEmpty(item.optString("heatmapImageUrl", ""), data.heatmapImagePath);
                        continue;
                    }
                    abnormalByCode.put(mapPdfCode(code), item);
                    allByCode.put(mapPdfCode(code), item);
                }
            }

            JSONArray rawSymptoms = rawResponse != null ? rawResponse.optJSONArray("symptoms") : null;
            if (rawSymptoms != null) {
                for (int i = 0; i < rawSymptoms.length(); i++) {
                    JSONObject item = rawSymptoms.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String code = item.optString("code", "");
                    // Entries in the raw response's symptom list are also treated as abnormal, and
                    // they overwrite earlier entries with the same code.
                    if ("NORMAL".equalsIgnoreCase(code) || "ASYMPTOMATIC".equalsIgnoreCase(code)) {
                        continue;
                    }
                    String mapped = mapPdfCode(code);
                    abnormalByCode.put(mapped, item);
                    allByCode.put(mapped, item);
                }
            }

            // The symptom list is built from the response definitions, so only codes listed there
            // appear. With no definitions, a single normal placeholder row is added and the whole
            // report is marked normal.
            data.populateAllSymptoms(abnormalByCode, allByCode);
            if (data.symptoms.isEmpty()) {
                data.isAbnormal = false;
                Symptom normal = new Symptom();
                normal.code = "NORMAL";
                normal.name = data.labels.noAbnormalSign;
                normal.isAbnormal = false;
                normal.cropImagePath = data.cropImagePath;
                normal.heatmapImagePath = data.heatmapImagePath;
                normal.detail = data.labels.detailNotDetected;
                data.symptoms.add(normal);
            }
            if ("SKIN".equals(data.part)) {
                data.populateSkinConditionDetails(footerInfo, rawResponse, result);
            }
            return data;
        }

        /**
         * Sources are tried in order: footer, raw response, result, then result.data. A later
         * source is read only if the earlier ones added nothing. If every source is empty, scores
         * are computed from the abnormal symptoms.
         */
        public void populateSkinConditionDetails(JSONObject footerInfo, JSONObject rawResponse, JSONObject result) {
            addSkinConditionDetailsFromObject(footerInfo);
            addSkinConditionDetailsFromObject(rawResponse);
            addSkinConditionDetailsFromObject(result);
            if (result != null) {
                addSkinConditionDetailsFromObject(result.optJSONObject("data"));
            }
            if (skinConditionDetails.isEmpty()) {
                addComputedSkinConditionDetails();
            }
        }

        public void addSkinConditionDetailsFromObject(JSONObject source) {
            if (source == null || !skinConditionDetails.isEmpty()) {
                return;
            }
            // Only the first of these keys found in the source is read, even when its contents
            // yield no details; the remaining keys are not tried.
            String[] containerKeys = {
                    "skinConditionLevels",
                    "skinFeatureDetails",
                    "featureDetails",
                    "skinFeatures",
                    "features",
            };
            for (String key : containerKeys) {
                Object value = source.opt(key);
                if (value instanceof JSONObject) {
                    addSkinConditionDetailsFromMap((JSONObject) value);
                    return;
                }
                if (value instanceof JSONArray) {
                    addSkinConditionDetailsFromArray((JSONArray) value);
                    return;
                }
            }
        }

        /**
         * Map form: the scores sit under the keys sensitivity, dryness and roughness. A missing
         * key is simply skipped.
         */
        public void addSkinConditionDetailsFromMap(JSONObject map) {
            addSkinConditionDetail("sensitivity", map, labels.skinSensitivity);
            addSkinConditionDetail("dryness", map, labels.skinDryness);
            addSkinConditionDetail("roughness", map, labels.skinRoughness);
        }

        /**
         * Accepts a plain number, or an object carrying value, score, level or point. The number
         * is rounded, then clamped later. Example: 2.6 becomes 3, and 4 is clamped to 3. Anything
         * else is skipped.
         */
        public void addSkinConditionDetail(String key, JSONObject map, String label) {
            Object value = map.opt(key);
            double numeric = Double.NaN;
            if (value instanceof Number) {
                numeric = ((Number) value).doubleValue();
            } else if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                numeric = optDoubleFromKeys(object, "value", "score", "level", "point");
            }
            if (!Double.isNaN(numeric)) {
                addSkinConditionDetail(key, label, (int) Math.round(numeric));
            }
        }

        /**
         * Array form: each item names its kind under key, code, name or label (the first non-empty
         * one is used). Items whose kind is not one of the three known kinds, or that have no
         * numeric score, are skipped.
         */
        public void addSkinConditionDetailsFromArray(JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String key = item.optString("key", "");
                String code = item.optString("code", "");
                String name = item.optString("name", "");
                String label = item.optString("label", "");
                String normalized = normalizeSkinConditionKey(firstNonEmpty(key, code, name, label));
                if (isEmpty(normalized)) {
                    continue;
                }
                double value = optDoubleFromKeys(item, "value", "score", "level", "point");
                if (!Double.isNaN(value)) {
                    addSkinConditionDetail(normalized, skinConditionLabel(normalized), (int) Math.round(value));
                }
            }
        }

        /**
         * Scores are counts of abnormal skin symptoms. Example: abnormal redness and scale give
         * sensitivity 1, dryness 1, roughness 0. All three details are always added, even at zero.
         */
        public void addComputedSkinConditionDetails() {
            int sensitivity = 0;
            int dryness = 0;
            int roughness = 0;
            if (hasAbnormalSkinSymptom("redness") || hasAbnormalSkinSymptom("papulePlaque")) {
                sensitivity += 1;
            }
            if (hasAbnormalSkinSymptom("lichenification")) {
                roughness += 1;
            }
            if (hasAbnormalSkinSymptom("erosionUlcer")) {
                sensitivity += 1;
                dryness += 1;
                roughness += 1;
            }
            if (hasAbnormalSkinSymptom("pustuleCrust")) {
                sensitivity += 1;
                dryness += 1;
                roughness += 1;
            }
            if (hasAbnormalSkinSymptom("scale")) {
                dryness += 1;
            }
            addSkinConditionDetail("sensitivity", labels.skinSensitivity, sensitivity);
            addSkinConditionDetail("dryness", labels.skinDryness, dryness);
            addSkinConditionDetail("roughness", labels.skinRoughness, roughness);
        }

        /**
         * Both sides go through mapPdfCode and are compared ignoring case, so asking for
         * papulePlaque matches an abnormal redness row.
         */
        public boolean hasAbnormalSkinSymptom(String code) {
            String mappedCode = mapPdfCode(code);
            for (Symptom symptom : symptoms) {
                if (symptom.isAbnormal && mappedCode.equalsIgnoreCase(mapPdfCode(symptom.code))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The first entry for a key wins, so later duplicates are ignored; the value is clamped to
         * 0..3.
         */
        public void addSkinConditionDetail(String key, String label, int value) {
            for (SkinConditionDetail item : skinConditionDetails) {
                if (key.equals(item.key)) {
                    return;
                }
            }
            SkinConditionDetail detail = new SkinConditionDetail();
            detail.key = key;
            detail.label = label;
            detail.value = Math.max(0, Math.min(3, value));
            skinConditionDetails.add(detail);
        }

        /**
         * Unknown keys are shown as the raw key. Only the three known keys reach this method from
         * the array path.
         */
        public String skinConditionLabel(String key) {
            if ("sensitivity".equals(key)) {
                return labels.skinSensitivity;
            }
            if ("dryness".equals(key)) {
                return labels.skinDryness;
            }
            if ("roughness".equals(key)) {
                return labels.skinRoughness;
            }
            return key;
        }

        /**
         * Lower-cases the text and removes every non-letter before matching. Example: "Sensitive"
         * and "SENSITIVITY" both become sensitivity, and "dry-ness" becomes dryness. Anything else
         * returns "".
         */
        public String normalizeSkinConditionKey(String value) {
            String compact = firstNonEmpty(value, "").toLowerCase(Locale.US).replaceAll("[^a-z]", "");
            if ("sensitive".equals(compact)) {
                return "sensitivity";
            }
            if ("sensitivity".equals(compact)) {
                return "sensitivity";
            }
            if ("dryness".equals(compact)) {
                return "dryness";
            }
            if ("roughness".equals(compact)) {
                return "roughness";
            }
            return "";
        }

        /**
         * Returns the first listed key that holds a number or numeric text. A key whose value
         * cannot be read as a double is passed over. Returns NaN if none works.
         */
        public double optDoubleFromKeys(JSONObject object, String... keys) {
            for (String key : keys) {
                if (object.has(key)) {
                    try {
                        return object.getDouble(key);
                    } catch (Exception ignored) {
                        // Try the next key.
                    }
                }
            }
            return Double.NaN;
        }

        /**
         * For each definition, the name comes from the string resource, then the abnormal item's
         * name, then the localized definition name, then the code. A symptom is abnormal only if
         * its code is in abnormalByCode. Images fall back from the symptom's own item to the
         * record-level paths. The four message texts come from string resources and may be empty.
         */
        public void populateAllSymptoms(JSONObject abnormalByCode, JSONObject allByCode) {
            JSONArray definitions = definitionSymptoms();
            for (int i = 0; i < definitions.length(); i++) {
                JSONObject item = definitions.optJSONObject(i);
                if (item == null || isEmpty(item.optString("code", ""))) {
                    continue;
                }
                String code = mapPdfCode(item.optString("code", ""));
                JSONObject abnormal = abnormalByCode.optJSONObject(code);
                JSONObject all = allByCode.optJSONObject(code);

                Symptom symptom = new Symptom();
                symptom.code = code;
                String messageName = firstNonEmpty(message("name", code),
                        firstNonEmpty(abnormal != null ? abnormal.optString("name", "") : "",
                                localizedName(item)));
                symptom.name = firstNonEmpty(messageName, code);
                symptom.isAbnormal = abnormal != null;
                symptom.cropImagePath = firstNonEmpty(firstNonEmpty(all != null ? all.optString("cropImageUrl", "") : "",
                        abnormal != null ? abnormal.optString("cropImageUrl", "") : ""), cropImagePath);
                String heatmap = firstNonEmpty(
                        all != null ? firstNonEmpty(all.optString("heatmapPath", ""),
                                all.optString("heatmapImageUrl", "")) : "",
                        abnormal != null ? firstNonEmpty(abnormal.optString("heatmapPath", ""),
                                abnormal.optString("heatmapImageUrl", "")) : "");
                symptom.heatmapImagePath = firstNonEmpty(heatmap, heatmapImagePath);
                symptom.detail = message("detail", code);
                symptom.cause = message("cause", code);
                symptom.inspection = message("inspection", code);
                symptom.care = message("care", code);
                symptoms.add(symptom);
            }
        }

        /**
         * Looks up definitions[petType][responsePart].symptoms. Any missing level yields an empty
         * array, which leads to the single normal placeholder row.
         */
        public JSONArray definitionSymptoms() {
            try {
                JSONObject petDefinition = responseDefinitions.optJSONObject(petType);
                JSONObject partDefinition = petDefinition != null ? petDefinition.optJSONObject(responsePart) : null;
                JSONArray result = partDefinition != null ? partDefinition.optJSONArray("symptoms") : null;
                return result != null ? result : new JSONArray();
            } catch (Exception ignored) {
                return new JSONArray();
            }
        }

        /**
         * Picks the name key for the report language, falling back to name_en when that entry is
         * blank.
         */
        public String localizedName(JSONObject item) {
            String key;
            if ("ko".equals(locale)) {
                key = "name_kr";
            } else if ("ja".equals(locale)) {
                key = "name_ja";
            } else if ("th".equals(locale)) {
                key = "name_th";
            } else if ("it".equals(locale)) {
                key = "name_it";
            } else if ("sv".equals(locale)) {
                key = "name_sv";
            } else {
                key = "name_en";
            }
            return firstNonEmpty(item.optString(key, ""), item.optString("name_en", ""));
        }

        /**
         * A positive value of at most 10 digits is read as seconds and multiplied by 1000; longer
         * values are read as milliseconds. Korean uses a numeric year.month.day pattern, and every
         * other language uses an abbreviated month name.
         */
        public String format(long millis) {
            if (millis > 0 && String.valueOf(millis).length() <= 10) {
                millis *= 1000L;
            }
            String pattern = "ko".equals(locale) ? "yyyy.MM.dd HH:mm" : "MMM d, yyyy HH:mm";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        }

        /**
         * Builds a resource name of the form pdf_msg_<pet>_<part>_<kind>_<code>. Example: DOG,
         * SKIN, cause and erosionUlcer give pdf_msg_dog_skin_cause_erosionulcer. papulePlaque
         * reads the redness texts.
         */
        public String message(String kind, String code) {
            if ("papulePlaque".equalsIgnoreCase(code)) {
                code = "redness";
            }
            return stringResource("pdf_msg_" + petType.toLowerCase(Locale.US)
                    + "_" + part.toLowerCase(Locale.US)
                    + "_" + kind + "_" + resourceCode(code));
        }

        /**
         * Only abnormal symptoms with non-blank text are included, as "name : text", which
         * drawBulletMessageBlock renders with a bold name. Any kind other than cause or inspection
         * reads the care text.
         */
        public List<String> symptomTexts(String kind) {
            List<String> texts = new ArrayList<>();
            for (Symptom symptom : symptoms) {
                if (!symptom.isAbnormal) {
                    continue;
                }
                String value = "cause".equals(kind) ? symptom.cause
                        : "inspection".equals(kind) ? symptom.inspection : symptom.care;
                if (!isEmpty(value)) {
                    texts.add(symptom.name + " : " + value);
                }
            }
            return texts;
        }

        public List<String> warningTexts() {
            return messageLines("warning");
        }

        public List<String> careNormalTexts() {
            return messageLines("care_normal");
        }

        /**
         * Splits the resource text on newlines and drops blank lines. A missing or blank resource
         * yields the default guidance, so the result is never empty.
         */
        public List<String> messageLines(String kind) {
            List<String> lines = new ArrayList<>();
            String value = stringResource("pdf_msg_" + petType.toLowerCase(Locale.US)
                    + "_" + part.toLowerCase(Locale.US) + "_" + kind);
            for (String line : value.split("\\n")) {
                if (!isEmpty(line)) {
                    lines.add(line);
                }
            }
            if (lines.isEmpty()) {
                lines.add(labels.defaultGuidance);
            }
            return lines;
        }

        /**
         * Looks up the string resource by name at run time; a missing name or any error returns
         * "".
         */
        public String stringResource(String name) {
            try {
                int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
                if (id == 0) {
                    return "";
                }
                return context.getString(id);
            } catch (Exception ignored) {
                return "";
            }
        }

        /**
         * Replaces each run of characters other than letters and digits with one underscore, then
         * lower-cases. Example: "Papule-Plaque" becomes "papule_plaque".
         */
        public String resourceCode(String code) {
            return firstNonEmpty(code, "").replaceAll("[^A-Za-z0-9]+", "_").toLowerCase(Locale.US);
        }
    }

    /**
     * All fixed report text, read once from string resources in the current configuration.
     */
    public static final class Labels {
        String coverTitle;
        String printDate;
        String examinationDate;
        String summaryPageTitle;
        String detailPageTitle;
        String comprehensivePageTitle;
        String introTitle;
        String introText;
        String abnormalSign;
        String abnormal;
        String normal;
        String detailTitle;
        String detailNotDetected;
        String causeTitle;
        String recommendationTitle;
        String warningTitle;
        String followingTitle;
        String note;
        String footer;
        String takenPhoto;
        String aiAnalyzedImage;
        String noAbnormalSign;
        String defaultGuidance;
        String dog;
        String cat;
        String left;
        String right;
        String ear;
        String body;
        String paw;
        String eye;
        String skin;
        String teeth;
        String toothCenter;
        String toothLeft;
        String toothRight;
        String skinConditionDetailsTitle;
        String skinSensitivity;
        String skinDryness;
        String skinRoughness;

        private Labels() {
        }

        public static Labels from(Context context) {
            Labels labels = new Labels();
            labels.coverTitle = context.getString(R.string.pdf_cover_title);
            labels.printDate = context.getString(R.string.pdf_print_date);
            labels.examinationDate = context.getString(R.string.pdf_examination_date);
            labels.summaryPageTitle = context.getString(R.string.pdf_summary_page_title);
            labels.detailPageTitle = context.getString(R.string.pdf_detail_page_title);
            labels.comprehensivePageTitle = context.getString(R.string.pdf_comprehensive_page_title);
            labels.introTitle = context.getString(R.string.pdf_intro_title);
            labels.introText = context.getString(R.string.pdf_intro_text);
            labels.abnormalSign = context.getString(R.string.pdf_abnormal_sign);
            labels.abnormal = context.getString(R.string.pdf_abnormal);
            labels.normal = context.getString(R.string.pdf_normal);
            labels.detailTitle = context.getString(R.string.pdf_detail_title);
            labels.detailNotDetected = context.getString(R.string.pdf_detail_not_detected);
            labels.causeTitle = context.getString(R.string.pdf_cause_title);
            labels.recommendationTitle = context.getString(R.string.pdf_recommendation_title);
            labels.warningTitle = context.getString(R.string.pdf_warning_title);
            labels.followingTitle = context.getString(R.string.pdf_following_title);
            labels.note = context.getString(R.string.pdf_note);
            labels.footer = context.getString(R.string.pdf_footer);
            labels.takenPhoto = context.getString(R.string.pdf_taken_photo);
            labels.aiAnalyzedImage = context.getString(R.string.pdf_ai_analyzed_image);
            labels.noAbnormalSign = context.getString(R.string.pdf_no_abnormal_sign);
            labels.defaultGuidance = context.getString(R.string.pdf_default_guidance);
            labels.dog = context.getString(R.string.pdf_dog);
            labels.cat = context.getString(R.string.pdf_cat);
            labels.left = context.getString(R.string.pdf_left);
            labels.right = context.getString(R.string.pdf_right);
            labels.ear = context.getString(R.string.pdf_ear);
            labels.body = context.getString(R.string.pdf_body);
            labels.paw = context.getString(R.string.pdf_paw);
            labels.eye = context.getString(R.string.pdf_eye);
            labels.skin = context.getString(R.string.pdf_skin);
            labels.teeth = context.getString(R.string.pdf_teeth);
            labels.toothCenter = context.getString(R.string.pdf_tooth_center);
            labels.toothLeft = context.getString(R.string.pdf_tooth_left);
            labels.toothRight = context.getString(R.string.pdf_tooth_right);
            labels.skinConditionDetailsTitle = context.getString(R.string.result_skin_feature_details);
            labels.skinSensitivity = context.getString(R.string.result_skin_condition_sensitivity);
            labels.skinDryness = context.getString(R.string.result_skin_condition_dryness);
            labels.skinRoughness = context.getString(R.string.result_skin_condition_roughness);
            return labels;
        }

        /**
         * Checks the device language directly, not ReportData.locale. Korean gets a Korean
         * sentence and every other language gets the English one, with a generic pet phrase when
         * there is no name.
         */
        public String summaryTitle(String petName, String partLabel) {
            if ("ko".equals(Locale.getDefault().getLanguage())) {
                return (isEmpty(petName) ? "반려동물" : petName) + "의 " + partLabel
                        + "에서 관찰된 이상징후는 다음과 같습니다.";
            }
            return "The abnormal findings observed in " + (isEmpty(petName) ? "your pet" : petName)
                    + "'s " + partLabel + " are as follows.";
        }

        /**
         * Only EYE, SKIN and TOOTH have labels; any other part code is shown as is.
         */
        public String partLabel(String part) {
            if ("EYE".equals(part)) {
                return eye;
            }
            if ("SKIN".equals(part)) {
                return skin;
            }
            if ("TOOTH".equals(part)) {
                return teeth;
            }
            return part;
        }

        /**
         * Upper-cases the code before matching, so eyel and EyeL both map to the left label. An
         * unknown position is returned trimmed, in its original case.
         */
        public String positionLabel(String position) {
            String value = firstNonEmpty(position, "").toUpperCase(Locale.US);
            if ("EYEL".equals(value) || "LEFT".equals(value)) {
                return left;
            }
            if ("EYER".equals(value) || "RIGHT".equals(value)) {
                return right;
            }
            if ("EAR".equals(value)) {
                return ear;
            }
            if ("BODY".equals(value) || "BELLY".equals(value) || "SKIN".equals(value)) {
                return body;
            }
            if ("FOOT".equals(value) || "PAW".equals(value)) {
                return paw;
            }
            if ("TCENTER".equals(value) || "CENTER".equals(value)) {
                return toothCenter;
            }
            if ("TLEFT".equals(value)) {
                return toothLeft;
            }
            if ("TRIGHT".equals(value)) {
                return toothRight;
            }
            if ("TOOTH".equals(value) || "TEETH".equals(value)) {
                return teeth;
            }
            return firstNonEmpty(position, "");
        }
    }

    /**
     * One row per definition symptom. The detail, cause, inspection and care fields hold resource
     * text and may be empty.
     */
    public static final class Symptom {
        String code;
        String name;
        boolean isAbnormal;
        String cropImagePath;
        String heatmapImagePath;
        String detail;
        String cause;
        String inspection;
        String care;

        private Symptom() {
        }
    }

    /**
     * One skin score; value is always within 0..3.
     */
    public static final class SkinConditionDetail {
        String key;
        String label;
        int value;

        private SkinConditionDetail() {
        }
    }

    /**
     * Example: "teeth" gives TOOTH, and "foot" gives SKIN. Other values are returned upper-cased,
     * and null gives "".
     */
    private static String normalizePart(String part) {
        String normalized = firstNonEmpty(part, "").toUpperCase(Locale.US);
        if ("TEETH".equals(normalized)) {
            return "TOOTH";
        }
        if ("BODY".equals(normalized) || "EAR".equals(normalized) || "FOOT".equals(normalized)) {
            return "SKIN";
        }
        return normalized;
    }

    /**
     * Example: "skin" gives BODY, and "tooth" gives TEETH. Other values are only upper-cased.
     */
    private static String normalizeResponsePart(String part) {
        String normalized = firstNonEmpty(part, "").toUpperCase(Locale.US);
        if ("TOOTH".equals(normalized)) {
            return "TEETH";
        }
        if ("SKIN".equals(normalized)) {
            return "BODY";
        }
        return normalized;
    }

    /**
     * papulePlaque, in any case, is folded into redness so the two share one row, one set of
     * images and one set of messages.
     */
    private static String mapPdfCode(String code) {
        if ("papulePlaque".equalsIgnoreCase(code)) {
            return "redness";
        }
        return code;
    }

    /**
     * Returns the first value that is neither blank nor the literal "null", with its surrounding
     * whitespace trimmed. If there is none, it returns "".
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (!isEmpty(value)) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * Null, whitespace-only, and the text "null" in any case all count as empty.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
    }

    /**
     * Null, blank or invalid JSON gives an empty object, so a bad footer string never stops the
     * report.
     */
    private static JSONObject parseObject(String json) {
        try {
            if (isEmpty(json)) {
                return new JSONObject();
            }
            return new JSONObject(json);
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    /**
     * Copies every overlay key into base, overwriting existing keys, and returns base itself. An
     * error partway through keeps the keys already copied.
     */
    private static JSONObject merge(JSONObject base, JSONObject overlay) {
        try {
            JSONArray names = overlay.names();
            if (names == null) {
                return base;
            }
            for (int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                base.put(key, overlay.get(key));
            }
        } catch (Exception ignored) {
        }
        return base;
    }

    /**
     * Puts the separator only between items, so a single item is returned with no separator.
     */
    private static String join(List<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is rethrown unchanged,
        // whatever its type.
        throw (T) thrown;
    }
}
