/*
 * Robolectric tests drive the home screen and its related screens through clicks and simulated
 * results, then check which screen starts, what it is told and what is stored in PrefsHelper. The
 * tests cover storage-permission gating of the tool entries, the PDF file list, the VIP dialog's
 * billing path and the result codes MainActivity acts on. They also cover ProActivity's three-task
 * free month and the per-feature free-use counters in PurchaseStore. Free uses, isPro and
 * freeMonth live in PrefsHelper, so each test's outcome depends on the order of its own clicks and
 * calls. SettingsTest reuses the static helpers main, answer and clickWhenTaken.
 */
package com.vr9.cv62.tvl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bafenyi.zh.bafenyipaylib.PayUtil;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * The order matters, because answer compares it with assertArrayEquals against the permissions
     * last requested.
     */
    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * setup() runs the activity through create, start and resume, so its fragments and click
     * listeners are in place.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Delivers one grant or denial for both storage permissions and fails if the screen asked for
     * anything else.
     */
    static void answer(MainActivity main, int result) {
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The permission request is recorded as a started intent, so it is consumed here and
        // answered through receiveResult, the same way a real result would arrive.
        Intent ask = nextStarted(main);
        // The results array needs one entry per requested permission, so result is repeated to
        // match the two in STORAGE.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK,
                new Intent(ask).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    /** Clicks until the click is taken (past the screen's one-second guard, on the real clock). */
    static void clickWhenTaken(Activity activity, int id, BooleanSupplier taken) {
        // Clicks that land inside the guard window are dropped, so the click is repeated until
        // taken reports that it had its effect.
        waitUntil(() -> {
            click(activity, id);
            return taken.getAsBoolean();
        });
    }

    /**
     * Advances 50 ms of looper time between checks, so posted and background work can finish
     * before done is checked again.
     */
    static void settle(BooleanSupplier done) {
        waitUntil(() -> {
            idleFor(50);
            return done.getAsBoolean();
        });
    }

    /**
     * Only works for explicit intents, because an implicit intent has no component and
     * getComponent() would return null.
     */
    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void toolsAndSearchOpenOnlyWithStoragePermission() {
        MainActivity main = main();
        // Storage is not granted yet, so the click raises a permission request instead of opening
        // a tool.
        click(main, R.id.csl_text_extraction);
        answer(main, PERMISSION_DENIED);
        assertEquals("请到设置-应用-权限管理中开启存储权限", latestToast());
        assertNull(nextStarted(main));

        // The array index becomes the "type" extra: for example, tools[2] (watermark) must open
        // AllFileActivity with type 2.
        int[] tools = {R.id.csl_pdf_to_word, R.id.csl_text_extraction, R.id.csl_pdf_watermaker, R.id.csl_pdf_compression};
        for (int type = 0; type < 4; type++) {
            click(main, tools[type]);
            // The permission is still not granted app-wide, so each click asks again and needs its
            // own answer.
            answer(main, PERMISSION_GRANTED);
            Intent intent = nextStarted(main);
            assertEquals(AllFileActivity.class.getName(), screen(intent));
            assertEquals(type, intent.getIntExtra("type", -1));
        }
        // Once the app holds the permission, the search entry starts SearchActivity straight away
        // with no request to answer, and it takes type 4.
        shadowOf(app).grantPermissions(STORAGE);
        click(main, R.id.iv_home_search);
        Intent intent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), screen(intent));
        assertEquals(4, intent.getIntExtra("type", -1));
    }

    @Test
    public void allFilesListsPdfsAndPickingRunsTheToolWithinFreeUses() throws Exception {
        makePdf("Download/a.pdf", "A");
        makePdf("b.pdf", "B");
        // A .doc next to c.pdf checks that only PDFs are listed: three PDFs in different folders
        // must give exactly 3 entries.
        new File(makePdf("c.pdf", "C").getParent(), "d.doc").createNewFile();
        AllFileActivity list = Robolectric.buildActivity(AllFileActivity.class,
                new Intent(app, AllFileActivity.class).putExtra("type", 1)).setup().get();
        waitUntil(() -> !list.files.isEmpty());
        assertEquals(3, list.files.size());
        assertEquals(View.GONE, find(list, R.id.tv_no_data).getVisibility());

        RecyclerView rv = find(list, R.id.rv_files);
        // The rows must be laid out before getChildAt can return them.
        settle(() -> rv.getChildCount() == 3);
        // The first pick spends the one free extraction and hands the chosen file to
        // PdfDetailActivity as "scannerDoc".
        rv.getChildAt(0).performClick();
        Intent tool = nextStarted(list);
        assertEquals(PdfDetailActivity.class.getName(), screen(tool));
        assertEquals(list.files.get(0).getFilePath(), ((PDFFileInfo) tool.getParcelableExtra("scannerDoc")).getFilePath());

        // With the free use spent, a second pick starts nothing and shows the extraction-limit tip
        // instead.
        rv.getChildAt(1).performClick();
        assertNull(nextStarted(list));
        assertEquals(list.getString(R.string.pdf_extraction_text_limited), text(list, R.id.tv_update_tip));
    }

    @Test
    public void vipDialogUnlocksProOnlyWhenBillingSucceeds() {
        MainActivity main = main();
        click(main, R.id.tv_tab_setting);
        click(main, R.id.csl_setting_pro);
        // PayUtil is not set as paid here, so opening fails with the payment-incomplete toast.
        click(main, R.id.tv_open_now);
        assertEquals("支付未完成", latestToast());
        // Restoring without a purchase leaves the dialog open and does not set isPro.
        click(main, R.id.tv_pro_restore);
        assertTrue(main.vipLayer.isShow());
        assertFalse(PrefsHelper.getBoolean("isPro", false));
        click(main, R.id.iv_vip_close);

        click(main, R.id.tv_tab_home);
        assertEquals(View.VISIBLE, main.homeFragment.iv_home_vip.getVisibility());
        click(main, R.id.iv_home_vip);
        // The paid flag is global, so the finally block resets it and later tests still see unpaid
        // billing.
        PayUtil.setPaidForTest(true);
        try {
            click(main, R.id.tv_open_now);
        } finally {
            PayUtil.setPaidForTest(false);
        }
        assertFalse(main.vipLayer.isShow());
        assertTrue(PrefsHelper.getBoolean("isPro", false));
        assertEquals(View.GONE, main.homeFragment.iv_home_vip.getVisibility());
        assertEquals(View.GONE, main.settingFragment.csl_setting_pro.getVisibility());
        // Pro users spend no free uses: repeated checks keep passing where a free user would be
        // refused on the second call.
        for (int i = 0; i < 3; i++) {
            assertFalse(PurchaseStore.isWordLimitReached());
            assertTrue(PurchaseStore.canCompress());
        }
    }

    @Test
    public void savedDocumentRefreshesFilesAndOpensProPageOnlyForNonPro() throws Exception {
        // Granted up front, so the compression click opens its tool with no permission request in
        // between.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = main();
        // Waits for the startup scan to write pdfJson, so the refresh after result 1002 is the one
        // that finds new.pdf.
        settle(() -> !PrefsHelper.getString("pdfJson", "").isEmpty());
        click(main, R.id.csl_pdf_compression);
        Intent tool = nextStarted(main);
        makePdf("new.pdf", "N");
        // Result 1002 switches to the file tab, refreshes its list and, for a non-pro user, starts
        // ProActivity.
        shadowOf(main).receiveResult(tool, 1002, null);
        settle(() -> main.fileFragment.allFiles.size() == 1);
        assertTrue(main.fileFragment.isVisible());
        assertEquals(ProActivity.class.getName(), screen(nextStarted(main)));

        PrefsHelper.putBoolean("isPro", true);
        // Result 1001 returns to the home tab, and for a pro user nothing else is started.
        shadowOf(main).receiveResult(tool, 1001, null);
        idleFor(100);
        assertTrue(main.homeFragment.isVisible());
        assertNull(nextStarted(main));
    }

    @Test
    public void proPageThreeTasksEnableStartAndReturn101() {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        // The start button stays disabled until all three tasks are done.
        assertFalse(pro.tvBeginUse.isEnabled());
        int[] tasks = {R.id.tvOneTask, R.id.tvSecondTask, R.id.tvThirdTask};
        for (int task : tasks) {
            assertEquals(View.VISIBLE, find(pro, task).getVisibility());
            // Each task hides itself when it is taken, and the screen's guard means a quick second
            // click may be ignored.
            clickWhenTaken(pro, task, () -> find(pro, task).getVisibility() == View.GONE);
        }
        assertTrue(pro.tvBeginUse.isEnabled());
        click(pro, R.id.tvBeginUse);
        // Starting use stores today's date in PurchaseStore's format as the start of the free
        // month.
        assertEquals(PurchaseStore.formatDate(System.currentTimeMillis()), PrefsHelper.getString("freeMonth", ""));
        assertEquals(101, shadowOf(pro).getResultCode());
        assertTrue(pro.isFinishing());
    }

    @Test
    public void leavingProPageEarlyAsksToKeepGoingAndGiveUpCloses() {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        // Only one task is done, so pressing back opens the dialog that asks the user to keep
        // going.
        click(pro, R.id.tvOneTask);
        pro.onBackPressed();
        // Choosing to get pro closes the dialog but keeps the page open.
        click(pro, R.id.btn_get_pro);
        assertFalse(pro.isFinishing());
        // Finishing the second task shows the third one, which is the sign the click was taken.
        clickWhenTaken(pro, R.id.tvSecondTask, () -> pro.tvThirdTask.getVisibility() == View.VISIBLE);
        // Moves past the click guard before pressing back again.
        idleFor(1000);
        // The back click is retried until the give-up button exists, which means the dialog is
        // showing.
        clickWhenTaken(pro, R.id.ivPageBack, () -> find(pro, R.id.tv_give_up) != null);
        click(pro, R.id.tv_give_up);
        assertTrue(pro.isFinishing());
        // Giving up closes the page without result 101 and without storing a free-month date.
        assertNotEquals(101, shadowOf(pro).getResultCode());
        assertEquals("", PrefsHelper.getString("freeMonth", ""));
    }

    @Test
    public void eachFeatureHasItsOwnFreeUse() {
        // Each check spends its feature's one free use, so the first call passes and the second is
        // refused, and spending one feature leaves the others untouched.
        assertFalse(PurchaseStore.isWordLimitReached());
        assertTrue(PurchaseStore.canExtractText());
        assertTrue(PurchaseStore.canAddWatermark());
        assertTrue(PurchaseStore.canCompress());
        assertTrue(PurchaseStore.isWordLimitReached());
        assertFalse(PurchaseStore.canExtractText());
        assertFalse(PurchaseStore.canAddWatermark());
        assertFalse(PurchaseStore.canCompress());
    }

    @Test
    public void aFreeMonthPassesSpentToolsUncountedUntilTheMonthIsOver() {
        // Spends the one free compression, so used_compress becomes "1".
        assertTrue(PurchaseStore.canCompress());
        // A free month starting today lets the spent compression pass again without counting
        // another use.
        PrefsHelper.putString("freeMonth", PurchaseStore.formatDate(System.currentTimeMillis()));
        assertTrue(PurchaseStore.canCompress());
        assertFalse(PurchaseStore.isWordLimitReached());
        // The counters show the free-month calls were not counted: compression stays at 1 and the
        // word count stays at 0.
        assertEquals("1", PrefsHelper.getString("used_compress", "0"));
        assertEquals("0", PrefsHelper.getString("used_word", "0"));
        Calendar started = Calendar.getInstance();
        // A start date one month back means the free month is over, so the spent compression is
        // refused again.
        started.add(Calendar.MONTH, -1);
        PrefsHelper.putString("freeMonth", PurchaseStore.formatDate(started.getTimeInMillis()));
        assertFalse(PurchaseStore.canCompress());
    }
}
