/*
 * Robolectric tests of the watermark flow, built on the AppTestBase helpers and on PdfViewerTest's
 * PDF readers. assertEditorFor and home are shared checks. The first reads the next intent an
 * activity started and expects AddWatermarkActivity with the PDF as a PDFFileInfo under
 * "scannerDoc". The second opens AllFileActivity with "type" 2 and clicks its first file row. The
 * tests cover every entry into the editor while "used_watermark" is "0", the editor's field and
 * its refusal of empty text, the saved watermarked copy, and the rewarded-ad gate, which depends
 * on network state.
 */
package com.vr9.cv62.tvl;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import java.io.File;

import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;
import app.scanner.util.StorageHelper;

import static com.vr9.cv62.tvl.PdfViewerTest.ink;
import static com.vr9.cv62.tvl.PdfViewerTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WatermarkTest extends AppTestBase {

    /**
     * Each call reads the next intent the activity started, so calling it once per entry checks
     * one start per click. The PDFFileInfo extra is compared by file path only.
     */
    static void assertEditorFor(Activity a, File file) {
        Intent intent = nextStarted(a);
        assertEquals(AddWatermarkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.<PDFFileInfo>getParcelableExtra("scannerDoc").getFilePath());
    }

    /**
     * putExtra changes the caller's intent and returns it, so that same intent is launched with
     * "type" 2. The method returns right after the click, leaving the caller to check what the row
     * started.
     */
    static AllFileActivity home(Intent intent) {
        AllFileActivity h = Robolectric.buildActivity(AllFileActivity.class, intent.putExtra("type", 2)).setup().get();
        // getChildAt(0) gives null while the RecyclerView has no rows, so the click has to wait
        // for the first child.
        waitUntil(() -> ((RecyclerView) find(h, R.id.rv_files)).getChildCount() > 0);
        ((RecyclerView) find(h, R.id.rv_files)).getChildAt(0).performClick();
        return h;
    }

    @Test
    public void everyEntryOpensTheEditorWithinTheFreeUse() throws Exception {
        File file = makePdf("doc.pdf", "ONE", "TWO");
        PDFRenderActivity a = PdfViewerTest.open(file);
        // Entry 2 clicks tv_item_watermark inside the list, so the list is scrolled to position 2
        // and given time to lay that row out before the loop.
        a.rc_pdf.scrollToPosition(2);
        idleFor(100);
        for (int entry = 0; entry < 3; entry++) {
            // Reset before every entry, and again before the home check, so each entry is tried
            // with the preference at "0".
            PrefsHelper.putString("used_watermark", "0");
            if (entry == 1) {
                click(a, R.id.flCopyContent);
                ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
                // The overlay opened by flCopyContent is taken as the decor view's last child.
                // Searching only inside it reaches the overlay's tv_add_watermaker, not the
                // activity's button with the same id that entry 0 clicks.
                decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.tv_add_watermaker).performClick();
            } else {
                click(a, entry == 0 ? R.id.tv_add_watermaker : R.id.tv_item_watermark);
            }
            assertEditorFor(a, file);
        }
        PrefsHelper.putString("used_watermark", "0");
        // doc.pdf is the only PDF this test makes, so the home list's first row must open that
        // same file.
        assertEditorFor(home(new Intent(app, AllFileActivity.class)), file);
    }

    @Test
    public void theFieldCountsAndClearsAndAnEmptyTextSavesNothing() throws Exception {
        AddWatermarkActivity w = startWithDoc(AddWatermarkActivity.class, makePdf("doc.pdf", "ONE", "TWO"));
        EditText field = find(w, R.id.et_watermark);
        field.setText("DRAFT");
        // Typing the five characters of DRAFT shows the clear icon and a count of "5", the text
        // length.
        assertEquals(View.VISIBLE, find(w, R.id.iv_clear).getVisibility());
        assertEquals("5", text(w, R.id.tv_count));
        // Clearing empties the field and resets both the icon and the count, so the save below
        // runs with empty text.
        click(w, R.id.iv_clear);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, find(w, R.id.iv_clear).getVisibility());
        assertEquals("0", text(w, R.id.tv_count));
        click(w, R.id.tv_save);
        // The wait gives any background save time to act, so the negative checks below would catch
        // a late start or a late file.
        idleFor(1000);
        assertEquals("请输入水印文字", latestToast());
        assertNull(nextStarted(w));
        assertEquals(0, StorageHelper.getSaveDir(app).list().length);
    }

    @Test
    public void savingWritesAWatermarkedCopyAndOpensTheResult() throws Exception {
        File source = makePdf("doc.pdf", "ONE", "TWO");
        AddWatermarkActivity w = startWithDoc(AddWatermarkActivity.class, source);
        ((EditText) find(w, R.id.et_watermark)).setText("DRAFT");
        click(w, R.id.tv_save);
        // The save finishes off the calling thread, so the test polls. peekNextStartedActivity
        // leaves the intent in place for nextStarted to read next.
        waitUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent done = nextStarted(w);
        assertEquals(SaveSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The output name is the source's base name with "_watermark" added: doc.pdf gives
        // doc_watermark.pdf.
        assertEquals("doc_watermark.pdf", done.getStringExtra("fileName"));
        File saved = new File(StorageHelper.getSaveDir(app), "doc_watermark.pdf");
        assertEquals(2, PdfViewerTest.pages(saved));
        // Every page size of the copy must match the source within 1.
        assertArrayEquals(PdfViewerTest.sizes(source), PdfViewerTest.sizes(saved), 1f);
        // Exactly one LitePal row must point at the saved path.
        assertEquals(1, LitePal.where("filePath = ?", saved.getPath()).find(PDFFileInfo.class).size());
        for (int i = 0; i < 2; i++) {
            // Each source page has no ink in the region ink(.., 0.4, 0.6) measures, while each
            // saved page has over 2000 there, so the watermark must be drawn on both pages and not
            // only the first.
            assertEquals(0, ink(page(source, i), 0.4, 0.6));
            assertTrue(ink(page(saved, i), 0.4, 0.6) > 2000);
        }
    }

    @Test
    public void pastTheFreeUseTheRewardedAdOpensTheEditorOnlyOnline() throws Exception {
        File file = makePdf("doc.pdf", "ONE", "TWO");
        // The call is made for its effect. After it, the viewer's watermark button brings up the
        // ad offer instead of the editor, as the next check shows.
        assertTrue(PurchaseStore.canAddWatermark());
        PDFRenderActivity a = PdfViewerTest.open(file);
        click(a, R.id.tv_add_watermaker);
        // btn_not_now carries the view_ad_add label, which proves the click opened the ad offer.
        assertEquals(app.getString(R.string.view_ad_add), text(a, R.id.btn_not_now));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.btn_not_now);
        // With no active network, the offer only shows the network-error toast and starts nothing.
        assertEquals("网络异常，请检查网络状态", latestToast());
        assertNull(nextStarted(a));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online again, the same button leads through the ad to the editor for the same file.
        click(a, R.id.btn_not_now);
        assertEditorFor(a, file);

        // The home list's first row reaches the same offer. No network change is needed here,
        // since the online state was restored above.
        AllFileActivity h = home(new Intent(app, AllFileActivity.class));
        click(h, R.id.btn_not_now);
        assertEditorFor(h, file);
    }
}
