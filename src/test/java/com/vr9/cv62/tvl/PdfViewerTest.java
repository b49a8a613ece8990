/*
 * Tests for PDFRenderActivity cover the title, page rendering, full-screen toggling, the
 * missing-file case, sharing, and compression with its free-use, paid and cancel paths. They also
 * follow SaveSuccessActivity's result codes back through the viewer, the picker and MainActivity.
 * The page checks count dark pixels in the bitmaps the app renders, and PDFBox reads the page
 * count and page sizes straight from the file.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.vr9.cv62.tvl.bean.PDFBean;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.scanner.util.PurchaseStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PdfViewerTest extends AppTestBase {

    /**
     * pageAdapter is assigned only after loading finishes, so tests that return from here see
     * loaded pages.
     */
    static PDFRenderActivity open(File file) {
        PDFRenderActivity a = startWithDoc(PDFRenderActivity.class, file);
        waitUntil(() -> a.pageAdapter != null);
        return a;
    }

    /** Dark pixels of the bitmap between the given fractions of its height. */
    static int ink(Bitmap b, double from, double to) {
        int n = 0;
        for (int y = (int) (b.getHeight() * from); y < b.getHeight() * to; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += (b.getPixel(x, y) & 0xff) < 230 ? 1 : 0;
            }
        }
        return n;
    }

    /** Page i of the PDF as the app renders it. */
    static Bitmap page(File pdf, int i) {
        // Uses the same loading path as the app, so a rewritten file is checked as the viewer
        // would show it.
        return PurchaseStore.loadPdfBeans(org.robolectric.RuntimeEnvironment.getApplication(), pdf).get(i).getPageBitmap();
    }

    static Intent saved(PDFRenderActivity a) {
        // Compression runs in the background, so the test waits until a start is recorded before
        // taking it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = nextStarted(a);
        assertEquals(SaveSuccessActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int pages(File pdf) throws Exception {
        // try-with-resources closes the document even if reading fails.
        try (PDDocument d = Loader.loadPDF(pdf)) {
            return d.getNumberOfPages();
        }
    }

    /** Width and height in points of each page's media box. */
    static float[] sizes(File pdf) throws Exception {
        try (PDDocument d = Loader.loadPDF(pdf)) {
            // Width goes at index 2i and height at 2i+1, so three pages give six floats.
            float[] sizes = new float[2 * d.getNumberOfPages()];
            for (int i = 0; i < d.getNumberOfPages(); i++) {
                sizes[2 * i] = d.getPage(i).getMediaBox().getWidth();
                sizes[2 * i + 1] = d.getPage(i).getMediaBox().getHeight();
            }
            return sizes;
        }
    }

    @Test
    public void showsTheNameAndEveryPageAndTapsToggleTheBars() throws Exception {
        PDFRenderActivity a = open(makePdf("doc.pdf", "ONE", "TWO", "THREE"));
        assertEquals("doc", text(a, R.id.tvPageTitle));
        assertFalse(a.loadingLayer.isShow());
        int[] types = a.pdfBeans.stream().mapToInt(PDFBean::getType).toArray();
        // Each of the three pages gives a type 0 bean, followed by one bean of type 1 and one of
        // type 2.
        assertArrayEquals(new int[]{0, 0, 0, 1, 2}, types);
        // The third page is checked for drawn text in its top 30 percent, so a blank render fails.
        assertTrue(ink(a.pdfBeans.get(2).getPageBitmap(), 0, 0.3) > 500);

        View page = a.rc_pdf.getChildAt(0).findViewById(R.id.iv_page);
        page.performClick();
        // Waits half a second so the bars finish hiding before their visibility is read.
        idleFor(500);
        assertEquals(View.GONE, a.flTitle.getVisibility());
        assertEquals(View.GONE, a.clBottomMenu.getVisibility());
        assertTrue(a.pageAdapter.fullScreen);
        page.performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, a.flTitle.getVisibility());
        assertEquals(View.VISIBLE, a.clBottomMenu.getVisibility());
        assertFalse(a.pageAdapter.fullScreen);
    }

    @Test
    public void aMissingFileClosesTheLoadingDialogWithNoPages() {
        PDFRenderActivity a = open(new File(app.getFilesDir(), "gone.pdf"));
        assertFalse(a.loadingLayer.isShow());
        // A file that cannot be read gives no page beans, and the loading dialog must still close.
        assertTrue(a.pdfBeans.stream().noneMatch(b -> b.getType() == 0));
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        PDFRenderActivity a = open(makePdf("doc.pdf", "ONE", "TWO", "THREE"));
        // Position 3 is the type 1 row; scrolling binds it, so tv_item_share can be found and
        // clicked.
        a.rc_pdf.scrollToPosition(3);
        idleFor(100);
        for (int id : new int[]{R.id.fl_export, R.id.tv_share_file, R.id.tv_item_share}) {
            click(a, id);
            // Each share entry wraps its ACTION_SEND in a chooser, so the real intent is read from
            // EXTRA_INTENT.
            Intent send = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The file goes out as a FileProvider content URI under the package name plus
            // ".fileprovider", not as a raw file path.
            assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
            assertTrue(uri.getPath().endsWith("/doc.pdf"));
        }
    }

    @Test
    public void compressionRewritesThePagesAndOpensTheResult() throws Exception {
        File file = makePdf("doc.pdf", "ONE", "TWO", "THREE");
        byte[] before = Files.readAllBytes(file.toPath());
        float[] a4 = sizes(file);
        PDFRenderActivity a = open(file);
        click(a, R.id.flCopyContent);
        click(a, R.id.tv_pdf_compression);
        // The progress dialog must be showing while the pages are rewritten.
        assertTrue(a.anyLayer.isShow());
        assertEquals("doc.pdf", saved(a).getStringExtra("fileName"));
        // The progress reaches pages done out of total, here 3/3, before the dialog closes.
        assertEquals("3/3", a.progressText.getText().toString());
        assertFalse(a.anyLayer.isShow());
        // The result overwrites the original file, so its bytes change while the page count stays
        // at 3.
        assertFalse(Arrays.equals(before, Files.readAllBytes(file.toPath())));
        assertEquals(3, pages(file));
        // The renderer reports whole points, so A4's fractions may be lost.
        assertArrayEquals(a4, sizes(file), 1f);
        assertTrue(ink(page(file, 2), 0, 0.3) > 500);
    }

    @Test
    public void pastTheFreeUseTheRewardedAdRunsTheCompression() throws Exception {
        File file = makePdf("doc.pdf", "ONE", "TWO", "THREE");
        // Spends the free compression, so the next attempt gets the offer instead of compressing.
        assertTrue(PurchaseStore.canCompress());
        PDFRenderActivity a = open(file);
        click(a, R.id.flCopyContent);
        click(a, R.id.tv_pdf_compression);
        assertEquals(app.getString(R.string.view_add_compression), text(a, R.id.btn_not_now));
        // Taking the offer still leads to a saved result for the same file with all three pages.
        click(a, R.id.btn_not_now);
        assertEquals("doc.pdf", saved(a).getStringExtra("fileName"));
        assertEquals(3, pages(file));
    }

    @Test
    public void cancelStopsTheCompression() throws Exception {
        File file = makePdf("doc.pdf", "ONE", "TWO", "THREE");
        byte[] before = Files.readAllBytes(file.toPath());
        PDFRenderActivity a = open(file);
        click(a, R.id.flCopyContent);
        // Clicking the view directly, without the click helper, lets the cancel button be pressed
        // while the job is still starting.
        find(a, R.id.tv_pdf_compression).performClick();
        a.anyLayer.getView(R.id.tv_transform_cancel).performClick();
        // A non-null bitmaps field shows the background job got as far as rendering, so the cancel
        // is checked against a running job.
        waitUntil(() -> a.bitmaps != null);
        idleFor(1000);
        assertFalse(a.processing);
        assertFalse(a.anyLayer.isShow());
        assertNull(nextStarted(a));
        // After the cancel nothing is started and the file keeps its original bytes.
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void saveSuccessCodesArePassedBackAndActedOnByMain() throws Exception {
        File file = makePdf("doc.pdf", "ONE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PDFRenderActivity render = open(file);
        PdfDetailActivity detail = startWithDoc(PdfDetailActivity.class, file);
        int[] buttons = {R.id.tv_back_home, R.id.tv_view_file, R.id.tv_continue};
        // Buttons map to codes in order: back home gives 1001, view file gives 1002 and continue
        // gives 1003.
        for (int i = 0; i < 3; i++) {
            Intent in = new Intent(app, SaveSuccessActivity.class).putExtra("fileName", "x.pdf");
            SaveSuccessActivity s = Robolectric.buildActivity(SaveSuccessActivity.class, in).setup().get();
            assertEquals("x.pdf", text(s, R.id.tv_file_name));
            click(s, buttons[i]);
            int code = shadowOf(s).getResultCode();
            assertEquals(1001 + i, code);
            assertTrue(s.isFinishing());
            // The viewer and the picker both pass the code up as their own result and finish, so
            // it reaches MainActivity.
            render.onActivityResult(0, code, null);
            detail.onActivityResult(0, code, null);
            assertEquals(code, shadowOf(render).getResultCode());
            assertEquals(code, shadowOf(detail).getResultCode());
            assertTrue(render.isFinishing() && detail.isFinishing());
            // Switching to another tab first makes the tab change caused by the code visible.
            main.showTab(2);
            main.onActivityResult(0, code, null);
            // Only 1002 leaves the file tab shown; 1001 and 1003 return to home.
            assertEquals(code == 1002, main.fileFragment.isVisible());
            assertEquals(code != 1002, main.homeFragment.isVisible());
            Intent vip = nextStarted(main);
            // For this non-pro user, codes 1001 and 1002 start ProActivity and 1003 starts
            // nothing.
            assertEquals(code != 1003, vip != null && vip.getComponent().getClassName().equals(ProActivity.class.getName()));
        }
    }
}
