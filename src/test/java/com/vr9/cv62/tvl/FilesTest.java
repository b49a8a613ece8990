/*
 * Exercises the Files tab and the search screen against real PDF and Word files on Robolectric's
 * external storage. files() writes three documents with set modification times so that order can
 * be checked, and filesTab() starts a fresh MainActivity and switches to the Files tab. The
 * helpers read row names from the lists, file names from the JSON lists cached in preferences, and
 * the intents the screens start. The tests cover ordering, the type filter, opening files, the
 * swipe menu's share, rename and delete, search from two entries, and sorting of many files.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.fragment.FileFragment;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.docfile.WordDocs;

import app.scanner.util.PrefsHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FilesTest extends AppTestBase {
    /**
     * A fixed base time in milliseconds; files() offsets it by a minute in each direction to fix
     * the order.
     */
    static final long T = 1_600_000_000_000L;
    File a, b, c;

    /** a.pdf, x/b.doc, x/y/c.docx; newest first: b, a, c. */
    void files() throws Exception {
        a = makePdf("a.pdf", "A");
        b = new File(Environment.getExternalStorageDirectory(), "x/b.doc");
        b.getParentFile().mkdirs();
        // Builds b.doc from the asset template by replacing the "$content$" placeholder. The "\r"
        // separates two paragraphs, which the doc screen later shows joined by "\n".
        WordDocs.replaceDocText(app.getAssets().open("template.doc"), b.getPath(), Collections.singletonMap("$content$", "Bee text\rSecond paragraph"));
        c = new File(b.getParentFile(), "y/c.docx");
        c.getParentFile().mkdirs();
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(c)) {
            d.createParagraph().createRun().setText("Cee text");
            d.write(out);
        }
        // b is T plus 60 s, a is T and c is T minus 60 s, so newest first reads b, a, c.
        a.setLastModified(T);
        b.setLastModified(T + 60000);
        c.setLastModified(T - 60000);
    }

    /** Like waitUntil, but lets the main looper's clock run (the refresh layout animates). */
    static void until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // idleFor advances the looper's clock, unlike the plain idle in waitUntil, so timed
        // animations can finish; the sleep gives worker threads real time to run.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(50);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    FileFragment filesTab() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.tv_tab_file);
        // Each call builds a new MainActivity, which is how the tests check what a fresh start
        // shows.
        return m.fileFragment;
    }

    /** The row's own view (inside the swipe layout, if any). */
    static View row(RecyclerView list, int i) {
        View v = list.findViewHolderForAdapterPosition(i).itemView;
        // Rows wrapped in a swipe layout keep their own view under swipe_content; plain rows have
        // no such id and are used as they are.
        View content = v.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content);
        return content == null ? v : ((ViewGroup) content).getChildAt(0);
    }

    static String names(RecyclerView list) {
        // Lets pending layout run so that the view holders read below exist.
        idleFor(100);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(' ').append(((TextView) row(list, i).findViewById(R.id.tv_file_name)).getText());
        }
        return s.toString().trim();
    }

    static String cached(String key) {
        // Pulls each "fileName" value out of the stored JSON and joins them with spaces; for
        // example, [{"fileName":"a.pdf","n":1},{"fileName":"b.doc"}] gives "a.pdf b.doc".
        return PrefsHelper.getString(key, "").replaceAll("[^\"]*\"fileName\":\"([^\"]*)[^{]*", " $1").trim();
    }

    static Intent open(FileFragment f, int i) {
        // Zeroing lastClickTime lifts the fragment's guard against quick repeat taps, so each
        // open() call gets through.
        f.lastClickTime = 0;
        idleFor(100);
        row(f.rc_pdf, i).performClick();
        // Null when the tap started no screen.
        return nextStarted(f.requireActivity());
    }

    static void menu(FileFragment f, int i, int item) {
        // The swipe menu's buttons are the children of swipe_right; these tests use item 0 to
        // share, 1 to rename and 2 to delete.
        ViewGroup menu = f.rc_pdf.findViewHolderForAdapterPosition(i).itemView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        menu.getChildAt(item).performClick();
        idleFor(100);
    }

    static String path(Intent intent) {
        return ((PDFFileInfo) intent.getParcelableExtra("scannerDoc")).getFilePath();
    }

    @Test
    public void listsNewestFirstFromScanAndCacheAndRescansOnPull() throws Exception {
        FileFragment f = filesTab();
        // Waits for the empty state from a scan of still-empty storage, so that only the pull to
        // refresh can find the files created next.
        until(() -> f.tv_no_data.getVisibility() == View.VISIBLE);
        files();
        f.refreshLayout.autoRefresh();
        until(() -> f.adapter != null && f.refreshLayout.getState() == RefreshState.None);
        assertEquals("b.doc a.pdf c.docx", names(f.rc_pdf));
        assertEquals(View.GONE, f.tv_no_data.getVisibility());
        // The three caches split the scan into all files, PDFs only and Word files only, each kept
        // newest first.
        assertEquals("b.doc a.pdf c.docx", cached("pdfJson"));
        assertEquals("a.pdf", cached("onlyPdfJson"));
        assertEquals("b.doc c.docx", cached("onlyWordJson"));

        makePdf("d.pdf", "D");
        FileFragment next = filesTab();
        // d.pdf is already on disk, but the new tab shows the three cached files until a pull
        // rescans.
        assertEquals("b.doc a.pdf c.docx", names(next.rc_pdf));
        next.refreshLayout.autoRefresh();
        until(() -> next.adapter.getItemCount() == 4 && next.refreshLayout.getState() == RefreshState.None);
        assertEquals("d.pdf b.doc a.pdf c.docx", names(next.rc_pdf));
        next.reloadFiles(); // the list shown stays whole until the new scan is handed over
        assertEquals("d.pdf b.doc a.pdf c.docx", next.adapter.files.stream().map(PDFFileInfo::getFileName).collect(Collectors.joining(" ")));
        until(() -> next.adapter.files == next.allFiles); // else its thread writes the next test's cache
    }

    @Test
    public void typePopupShowsEachListAndMasks() throws Exception {
        files();
        FileFragment f = filesTab();
        MainActivity m = (MainActivity) f.requireActivity();
        until(() -> f.adapter != null);
        String[] expect = {"b.doc a.pdf c.docx", "a.pdf", "b.doc c.docx"};
        // The order 1, 2, 0 changes the filter on every step and ends back on all files; i is both
        // the popup row and the index into expect.
        for (int i : new int[]{1, 2, 0}) {
            click(m, R.id.tvSearchType);
            assertTrue(f.searchTypePopup.isShowing());
            assertEquals(View.VISIBLE, f.viewMask.getVisibility());
            // Both the tab's own mask and the activity's mask show while the popup is open.
            assertEquals(View.VISIBLE, m.viewMainMask.getVisibility());
            f.searchTypePopup.performItemClick(i);
            assertEquals(f.search_type[i], text(m, R.id.tvSearchType));
            assertEquals(expect[i], names(f.rc_pdf));
            assertFalse(f.searchTypePopup.isShowing());
            assertEquals(View.GONE, f.viewMask.getVisibility());
            assertEquals(View.GONE, m.viewMainMask.getVisibility());
        }
    }

    @Test
    public void tapOpensPdfViewerOrWordTextAndMissingWordFileShowsNothing() throws Exception {
        files();
        FileFragment f = filesTab();
        until(() -> f.adapter != null);
        // Row 1 is a.pdf in the order b, a, c.
        Intent pdf = open(f, 1);
        assertEquals(PDFRenderActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(a.getPath(), path(pdf));
        row(f.rc_pdf, 0).performClick();
        assertNull("a second tap within 1 s is ignored", nextStarted(f.requireActivity()));

        Intent doc = open(f, 0);
        assertEquals(b.getPath(), path(doc));
        DocDetailActivity shown = Robolectric.buildActivity(DocDetailActivity.class, doc).setup().get();
        assertEquals("b.doc", text(shown, R.id.tvPageTitle));
        assertTrue(text(shown, R.id.tv_content).contains("Bee text\nSecond paragraph"));

        click(f.requireActivity(), R.id.tvSearchType);
        // Filter 2 leaves b.doc and c.docx, so row 1 is now c.docx.
        f.searchTypePopup.performItemClick(2);
        Intent docx = open(f, 1);
        assertEquals(c.getPath(), path(docx));
        assertEquals("Cee text", text(Robolectric.buildActivity(DocDetailActivity.class, docx).setup().get(), R.id.tv_content).trim());
        assertTrue(c.delete());
        // With the file deleted, the screen still starts and shows empty text.
        assertEquals("", text(Robolectric.buildActivity(DocDetailActivity.class, docx).setup().get(), R.id.tv_content));
    }

    @Test
    public void swipeMenuSharesAndRenames() throws Exception {
        files();
        FileFragment f = filesTab();
        until(() -> f.adapter != null);
        // Row 1 is a.pdf; item 0 starts a chooser that wraps an ACTION_SEND carrying a
        // FileProvider uri.
        menu(f, 1, 0);
        Intent chooser = nextStarted(f.requireActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.vr9.cv62.tvl.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Reading the whole stream through the provider and comparing lengths shows that the
            // uri resolves to a.pdf.
            assertEquals(a.length(), in.readAllBytes().length);
        }

        open(f, 1); // opening saves a record of a.pdf, then of b.doc
        open(f, 0);
        // Row 1 is still a.pdf; item 1 opens the rename dialog, filled with the current name.
        menu(f, 1, 1);
        EditText name = find(f.requireActivity(), R.id.etFileTitle);
        assertEquals("a.pdf", name.getText().toString());
        String[] typed = {" ", "a"}; // "a" gets ".pdf" and is then a record
        // " " is rejected as an empty title and "a" as a name that already has a record; either
        // way a.pdf stays on disk.
        int[] toasts = {R.string.toast_input_title, R.string.toast_exist_record};
        for (int i = 0; i < 2; i++) {
            name.setText(typed[i]);
            click(f.requireActivity(), R.id.ivSure);
            assertEquals(app.getString(toasts[i]), latestToast());
            assertTrue(a.exists());
        }
        name.setText("report");
        click(f.requireActivity(), R.id.ivSure);
        File report = new File(a.getParent(), "report.pdf");
        assertTrue(report.exists() && !a.exists());
        // The renamed file keeps its place between b.doc and c.docx.
        assertEquals("b.doc report.pdf c.docx", names(f.rc_pdf));
        // The database record saved when the file was opened now carries the new name and path,
        // and the old name has no record left.
        assertEquals(report.getPath(), LitePal.where("fileName=?", "report.pdf").find(PDFFileInfo.class).get(0).getFilePath());
        assertTrue(LitePal.where("fileName=?", "a.pdf").find(PDFFileInfo.class).isEmpty());

        FileFragment next = filesTab(); // a new start reads the cached lists
        assertEquals("b.doc report.pdf c.docx", names(next.rc_pdf));
        // Renames again through the second tab; the PDF filter then lists only final.pdf, so the
        // rename reached that list too.
        menu(next, 1, 1);
        ((EditText) find(next.requireActivity(), R.id.etFileTitle)).setText("final");
        click(next.requireActivity(), R.id.ivSure);
        click(next.requireActivity(), R.id.tvSearchType);
        next.searchTypePopup.performItemClick(1);
        assertEquals("final.pdf", names(next.rc_pdf));
    }

    @Test
    public void swipeMenuDeletesAfterConfirming() throws Exception {
        files();
        FileFragment f = filesTab();
        until(() -> f.adapter != null);
        // Row 0 is b.doc; item 2 only asks for confirmation, so the file remains until tv_sure is
        // clicked.
        menu(f, 0, 2);
        assertTrue(b.exists());
        click(f.requireActivity(), R.id.tv_sure);
        assertFalse(b.exists());
        assertEquals(app.getString(R.string.delete_success), latestToast());
        assertEquals("a.pdf c.docx", names(f.rc_pdf));
        // Deleting the file rewrites all three caches.
        assertEquals("a.pdf c.docx", cached("pdfJson"));
        assertEquals("c.docx", cached("onlyWordJson"));
        assertEquals("a.pdf", cached("onlyPdfJson"));
    }

    @Test
    public void searchFromFilesAndHomeListsMatchesAndOpensThem() throws Exception {
        files();
        FileFragment f = filesTab();
        MainActivity m = (MainActivity) f.requireActivity();
        click(m, R.id.rl_file_search);
        Intent fromFiles = nextStarted(m);
        click(m, R.id.tv_tab_home);
        // The home search button is clicked only after the home fragment's permissions are
        // granted.
        shadowOf(app).grantPermissions(m.homeFragment.permissions);
        click(m, R.id.iv_home_search);
        for (Intent intent : new Intent[]{fromFiles, nextStarted(m)}) {
            assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
            // Both entries start SearchActivity with type 4.
            assertEquals(4, intent.getIntExtra("type", 0));
        }

        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, fromFiles).setup().get();
        RecyclerView list = find(s, R.id.rv_files);
        ((EditText) find(s, R.id.et_search)).setText("DOC");
        // The search screen scans on a worker thread, so the test waits for its matches; "DOC" is
        // lowercased and matches b.doc and c.docx but not a.pdf.
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("b.doc c.docx", names(list));
        // Row 1 is c.docx, and a name without ".pdf" opens DocDetailActivity.
        row(list, 1).performClick();
        Intent open = nextStarted(s);
        assertEquals(DocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(c.getPath(), path(open));
    }

    @Test
    public void manyFilesOfTheSameSecondSortNewestFirst() throws Exception {
        for (int i = 0; i < 64; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "f" + i + ".pdf");
            f.createNewFile();
            // i % 3 gives T, T plus 1 s or T plus 2 s, so about 21 files share each timestamp; the
            // check below compares only the first and last entries.
            f.setLastModified(T + i % 3 * 1000);
        }
        FileFragment tab = filesTab();
        until(() -> tab.adapter != null);
        assertEquals(64, tab.adapter.getItemCount());
        // The first entry is strictly newer than the last, so the list runs newest first across
        // the shared timestamps.
        assertTrue(tab.allFiles.get(0).getTime().compareTo(tab.allFiles.get(63).getTime()) > 0);
    }
}
