/*
 * Robolectric tests of PDF-to-Word conversion, each reading the saved .doc back through doc and
 * WordDocs.extractDocText. viewer opens PDFRenderActivity and waits for its page adapter. home
 * walks from a MainActivity tool to the first PDF in AllFileActivity. clickTop presses a view in
 * the newest overlay. started polls until the activity starts a given screen and returns that
 * intent. The tests check the saved name and text for viewer and home runs, a second save under
 * the same name, the limit after the free use when a purchase fails, and runs whose OCR fails or
 * is cancelled.
 */
package com.vr9.cv62.tvl;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import app.docfile.WordDocs;
import app.ocr.OcrConfig;
import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;
import app.scanner.util.StorageHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WordConversionTest extends AppTestBase {
    static PDFRenderActivity viewer(File pdf) {
        PDFRenderActivity a = startWithDoc(PDFRenderActivity.class, pdf);
        // Returns only once pageAdapter is non-null, so later clicks act on a viewer whose adapter
        // exists.
        waitUntil(() -> a.pageAdapter != null);
        return a;
    }

    /** Home's tool (R.id.csl_*) lists the PDFs in AllFileActivity, which runs the tool on the first. */
    static AllFileActivity home(int tool) {
        // Both storage permissions are granted before MainActivity is built, because the home flow
        // lists PDFs from storage, such as the Download file that homeToolConvertsThePickedPdf
        // makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, tool);
        // Robolectric records the intent MainActivity started but does not launch it, so the
        // intent is replayed into a new AllFileActivity here.
        AllFileActivity a = Robolectric.buildActivity(AllFileActivity.class, nextStarted(m)).setup().get();
        waitUntil(() -> ((RecyclerView) find(a, R.id.rv_files)).getChildCount() > 0);
        ((RecyclerView) find(a, R.id.rv_files)).getChildAt(0).performClick();
        // Lets the work posted by the row click start before the caller checks the transform
        // layer.
        idleFor(100);
        return a;
    }

    /** Clicks a view of the overlay shown last. */
    static void clickTop(Activity a, int id) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The newest overlay is the decor view's last child. Searching inside it avoids views with
        // the same id in the activity or in older layers.
        decor.getChildAt(decor.getChildCount() - 1).findViewById(id).performClick();
        idleFor(100);
    }

    static Intent started(Activity a, Class<?> screen) {
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] i = {null};
        waitUntil(() -> {
            // Each poll first runs 100 ms of posted work, so a start made from a handler or a
            // background callback shows up.
            idleFor(100);
            return (i[0] = nextStarted(a)) != null;
        });
        // Fails if a different screen starts first, then returns the intent so callers can read
        // its extras.
        assertEquals(screen.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    String doc(String name) {
        // Reads a file from the same save dir the app writes to.
        return WordDocs.extractDocText(new File(StorageHelper.getSaveDir(app), name).getPath());
    }

    @Test
    public void viewerConvertsEveryPageToASavedDoc() throws Exception {
        File pdf = makePdf("invoice.pdf", "Invoice 2041", "Total 99");
        PDFRenderActivity a = viewer(pdf);
        click(a, R.id.tv_transform_to_word);
        // The progress layer is showing right after the click, before the run ends.
        assertTrue(a.anyLayer.isShow());
        assertEquals("invoice.doc", started(a, SaveSuccessActivity.class).getStringExtra("fileName"));
        // After the run, the progress text reads done pages over total pages, 2/2 for this
        // two-page PDF, and the layer is gone again.
        assertEquals("2/2", a.progressText.getText().toString());
        assertFalse(a.anyLayer.isShow());
        String text = doc("invoice.doc");
        // (?s) lets .* cross line breaks. The text must end with Word and then both pages' text in
        // page order, separated only by whitespace.
        assertTrue(text, text.matches("(?s).*Word\\s+Invoice 2041\\s+Total 99\\s*"));
        // Exactly one WORD row is recorded for the first conversion.
        assertEquals(1, LitePal.where("fileType = ?", "WORD").find(PDFFileInfo.class).size());

        // Set before the second run in this test.
        PrefsHelper.putBoolean("isPro", true);
        a.rc_pdf.scrollToPosition(2);
        idleFor(100);
        click(a, R.id.tv_item_word); // the same viewer converts its PDF again
        // invoice.doc already exists, so the second save of the same PDF is named with "(1)"
        // before the extension.
        assertEquals("invoice(1).doc", started(a, SaveSuccessActivity.class).getStringExtra("fileName"));
        assertTrue(doc("invoice(1).doc").contains("Total 99"));
    }

    @Test
    public void aDocSavedOverAnOlderOneReplacesIt() throws Exception {
        String path = new File(app.getFilesDir(), "x.doc").getPath();
        for (String text : new String[]{"First", "Second"}) {
            // Fresh template text is written to the same path twice, with "$content$" mapped to
            // each word in turn.
            WordDocs.replaceDocText(app.getAssets().open("template.doc"), path, Collections.singletonMap("$content$", text));
        }
        // The text read back must end with Word followed by Second only.
        assertTrue(WordDocs.extractDocText(path).matches("(?s).*Word\\s+Second\\s*"));
    }

    @Test
    public void pastTheFreeUseProStaysUnpaidAndNotNowConvertsThreePages() throws Exception {
        // Called for its effect, with the result ignored. Afterwards the flRegulate click leads to
        // the pro offer that the next steps drive.
        PurchaseStore.isWordLimitReached();
        PDFRenderActivity a = viewer(makePdf("four.pdf", "Apple 11", "Berry 22", "Cherry 33", "Grape 44"));
        click(a, R.id.flRegulate);
        click(a, R.id.btn_get_pro);
        click(a, R.id.tv_open_now);
        // The purchase ends unpaid, which shows the failure toast instead of unlocking anything.
        assertEquals("支付未完成", latestToast());
        click(a, R.id.iv_vip_close);
        click(a, R.id.flRegulate);
        // Declining the offer still runs a conversion and starts SaveSuccessActivity.
        click(a, R.id.btn_not_now);
        started(a, SaveSuccessActivity.class);
        String text = doc("four.doc");
        // Of the four pages, only the first three are converted: Apple and Cherry are present and
        // Grape is absent.
        assertTrue(text, text.contains("Apple 11") && text.contains("Cherry 33") && !text.contains("Grape"));
        // The failed purchase leaves isPro false.
        assertFalse(PrefsHelper.getBoolean("isPro", false));
    }

    @Test
    public void homeToolConvertsThePickedPdf() throws Exception {
        // The PDF is placed under Download so that the home file list can pick it up.
        makePdf("Download/invoice.pdf", "Invoice 2041", "Total 99");
        AllFileActivity a = home(R.id.csl_pdf_to_word);
        // While the home run works, the transform layer shows the file_transform text.
        assertEquals(app.getString(R.string.file_transform), ((TextView) a.transformLayer.getView(R.id.tv_transform)).getText().toString());
        assertEquals("invoice.doc", started(a, SaveSuccessActivity.class).getStringExtra("fileName"));
        String text = doc("invoice.doc");
        assertTrue(text, text.contains("Invoice 2041") && text.contains("Total 99"));
    }

    @Test
    public void failedPagesGetFourSpacesAndCancelStopsTheRun() throws Exception {
        File pdf = makePdf("two.pdf", "Invoice 2041", "Total 99");
        PDFRenderActivity a = viewer(pdf);
        a.ocrConfig = new OcrConfig.Builder().setTimeout(1).build(); // tesseract can't finish: onError
        click(a, R.id.tv_transform_to_word);
        // Both pages fail OCR, yet the run still completes and starts SaveSuccessActivity.
        started(a, SaveSuccessActivity.class);
        // Each failed page becomes four spaces, so two.doc holds two such runs after Word instead
        // of the page text.
        assertTrue(doc("two.doc").contains("Word\r    \n\n\n    "));

        PDFRenderActivity b = viewer(pdf);
        // Set before the second run in this test.
        PrefsHelper.putBoolean("isPro", true);
        click(b, R.id.tv_transform_to_word);
        // Cancel is pressed right after the run starts.
        click(b, R.id.tv_transform_cancel);
        // Waits until bitmaps is set and mainHandler has no message of what 4 pending, so the
        // checks below see the state after the cancel.
        waitUntil(() -> b.bitmaps != null && !b.mainHandler.hasMessages(4));
        // Cancelling leaves no ocrThread, hides the progress layer and starts no result screen.
        assertNull(b.ocrThread);
        assertFalse(b.anyLayer.isShow());
        assertNull(nextStarted(b));
    }
}
