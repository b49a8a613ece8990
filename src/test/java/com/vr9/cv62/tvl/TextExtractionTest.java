/*
 * Tests the page picker PdfDetailActivity, which lists a PDF's pages in a grid and extracts the
 * text of the chosen pages. They reach it from the home screen and from the viewer's menus, toggle
 * select-all, and check progress, the JSON handed to OcrDetailActivity, cancelling, the paid
 * single-use path, and the finish chain that closes the picker and then the viewer with 1003. The
 * helpers home, viewer, started and clickTop come from WordConversionTest.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.google.gson.Gson;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.List;

import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;
import app.scanner.widget.GridSpacingItemDecoration;

import static com.vr9.cv62.tvl.WordConversionTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TextExtractionTest extends AppTestBase {
    static PdfDetailActivity picker(File pdf) {
        PdfDetailActivity d = startWithDoc(PdfDetailActivity.class, pdf);
        // The adapter is set after the pages load, and the short idle lets the grid bind its first
        // rows.
        waitUntil(() -> d.adapter != null);
        idleFor(100);
        return d;
    }

    static void tap(PdfDetailActivity d, int page) {
        // findViewHolderForAdapterPosition returns null for unbound rows, so the page is scrolled
        // into view first.
        d.rvContent.scrollToPosition(page);
        idleFor(100);
        d.rvContent.findViewHolderForAdapterPosition(page).itemView.performClick();
        idleFor(100);
    }

    static void assertSelection(PdfDetailActivity d, int count, int icon, int color) {
        assertEquals(count, d.adapter.getSelectedPages().size());
        // Extraction is enabled only when at least one page is selected.
        assertEquals(count > 0, d.iv_extract.isEnabled());
        // The select-all icon and the tvFileTime color both show the selection state.
        assertEquals(icon, shadowOf(d.iv_all_select.getDrawable()).getCreatedFromResId());
        assertEquals(d.getColor(color), d.tvFileTime.getCurrentTextColor());
    }

    static PDFFileInfo doc(Intent i) {
        return i.getParcelableExtra("scannerDoc");
    }

    @Test
    @Config(qualifiers = "mdpi") // a screen below 256 dpi still gets every page
    public void viewerAndHomeOpenThePickerWhoseSelectAllToggles() throws Exception {
        File pdf = makePdf("three.pdf", "Apple 11", "Berry 22", "Cherry 33");
        assertEquals(pdf.getPath(), doc(started(home(R.id.csl_text_extraction), PdfDetailActivity.class)).getFilePath());
        // With pro set, the three viewer entries below open the picker whatever the free-use
        // state.
        PrefsHelper.putBoolean("isPro", true);
        PDFRenderActivity v = viewer(pdf);
        click(v, R.id.tv_text_extraction);
        started(v, PdfDetailActivity.class);
        click(v, R.id.flCopyContent);
        // This one goes through the copy-content menu rather than the bottom bar.
        clickTop(v, R.id.tv_text_extraction);
        started(v, PdfDetailActivity.class);
        // Position 3 is the row holding tv_item_extract, so it is bound before the click.
        v.rc_pdf.scrollToPosition(3);
        idleFor(100);
        click(v, R.id.tv_item_extract);
        started(v, PdfDetailActivity.class);

        PdfDetailActivity d = picker(pdf);
        // The header shows the file name without its extension.
        assertEquals("three", text(d, R.id.tvPageCount));
        assertEquals(2, ((GridLayoutManager) d.rvContent.getLayoutManager()).getSpanCount());
        assertTrue(d.rvContent.getItemDecorationAt(0) instanceof GridSpacingItemDecoration);
        assertEquals(3, d.rvContent.getAdapter().getItemCount());
        assertFalse(d.iv_extract.isEnabled());
        click(d, R.id.ll_select_all);
        assertSelection(d, 3, R.mipmap.icon_select_s, R.color.color_green);
        click(d, R.id.ll_select_all);
        assertSelection(d, 0, R.mipmap.icon_select_n, R.color.color_a3a3a3);
    }

    @Test
    public void extractsOnlyTheSelectedPagesAndCancelClosesTheScreen() throws Exception {
        PdfDetailActivity d = picker(makePdf("three.pdf", "Apple 11", "Berry 22", "Cherry 33"));
        // Picks the first and the third page, leaving the middle one out.
        tap(d, 0);
        tap(d, 2);
        assertTrue(d.iv_extract.isEnabled());
        click(d, R.id.iv_extract);
        // Progress starts at 0 and reads 100 by the time the result screen starts.
        assertEquals("0", d.tvTransformProgress.getText().toString());
        IntentForResult[] r = {null};
        waitUntil(() -> {
            idleFor(100);
            return (r[0] = shadowOf(d).getNextStartedActivityForResult()) != null;
        });
        // The OCR screen is started for result with request code 291.
        assertEquals(291, r[0].requestCode);
        assertEquals("100", d.tvTransformProgress.getText().toString());
        // The texts travel as a JSON list in page order, one entry per selected page, so Berry 22
        // must not appear.
        List<?> texts = new Gson().fromJson(r[0].intent.getStringExtra("scannerResultJson"), List.class);
        assertEquals(2, texts.size());
        assertTrue(texts + "", texts.get(0).toString().contains("Apple 11") && texts.get(1).toString().contains("Cherry 33"));
        OcrDetailActivity o = Robolectric.buildActivity(OcrDetailActivity.class, r[0].intent).setup().get();
        // (?s) lets .* cross line breaks, and trailing whitespace after the last page is allowed.
        assertTrue(text(o, R.id.tv_content).matches("(?s)Apple 11.*Cherry 33\\s*"));

        click(d, R.id.iv_extract);
        // Cancelling a second run closes the picker and starts no OCR screen, even after the
        // background work leaves something in resultList.
        click(d, R.id.tv_transform_cancel);
        assertTrue(d.isFinishing());
        waitUntil(() -> !d.resultList.isEmpty());
        idleFor(1000);
        assertEquals("[    ]", d.resultList.toString());
        assertNull(shadowOf(d).getNextStartedActivityForResult());
    }

    @Test
    public void pastTheFreeUseOnlyAPaidExtractionOpensThePicker() throws Exception {
        File pdf = makePdf("one.pdf", "Apple 11");
        // Spends the one free extraction, so the next attempt shows the paid offer.
        PurchaseStore.canExtractText();
        PDFRenderActivity v = viewer(pdf);
        click(v, R.id.tv_text_extraction);
        assertEquals("付费1元获得一次提取机会", text(v, R.id.btn_not_now));
        click(v, R.id.btn_not_now);
        // Without a payment, the offer ends in the payment-incomplete toast and nothing starts.
        assertEquals("支付未完成", latestToast());
        assertNull(nextStarted(v));
        AllFileActivity h = home(R.id.csl_text_extraction);
        // The finally block resets the paid flag even if an assertion fails.
        PayUtil.setPaidForTest(true);
        try {
            click(v, R.id.btn_not_now);
            // A paid click opens the picker for the same file, from the viewer and from the home
            // list alike.
            assertEquals(pdf.getPath(), doc(started(v, PdfDetailActivity.class)).getFilePath());
            click(h, R.id.btn_not_now);
            assertEquals(pdf.getPath(), doc(started(h, PdfDetailActivity.class)).getFilePath());
        } finally {
            PayUtil.setPaidForTest(false);
        }
        // Paying for one extraction does not make the user pro.
        assertFalse(PrefsHelper.getBoolean("isPro", false));
    }

    @Test
    public void finishInOcrDetailClosesThePickerAndTheViewer() throws Exception {
        File pdf = makePdf("one.pdf", "Apple 11");
        PDFRenderActivity v = viewer(pdf);
        click(v, R.id.tv_text_extraction);
        Intent toPicker = started(v, PdfDetailActivity.class);
        PdfDetailActivity d = picker(pdf);
        click(d, R.id.ll_select_all);
        click(d, R.id.iv_extract);
        Intent toOcr = started(d, OcrDetailActivity.class);
        OcrDetailActivity back = Robolectric.buildActivity(OcrDetailActivity.class, toOcr).setup().get();
        click(back, R.id.ivPageBack);
        // The code back from the OCR screen's back button leaves the picker open.
        shadowOf(d).receiveResult(toOcr, shadowOf(back).getResultCode(), null);
        assertFalse(d.isFinishing());
        OcrDetailActivity o = Robolectric.buildActivity(OcrDetailActivity.class, toOcr).setup().get();
        click(o, R.id.tv_finish);
        // The code from finish closes the picker, which passes its own code on to the viewer.
        shadowOf(d).receiveResult(toOcr, shadowOf(o).getResultCode(), null);
        assertTrue(d.isFinishing());
        shadowOf(v).receiveResult(toPicker, shadowOf(d).getResultCode(), null);
        // The viewer closes in turn with 1003.
        assertTrue(v.isFinishing());
        assertEquals(1003, shadowOf(v).getResultCode());
    }
}
