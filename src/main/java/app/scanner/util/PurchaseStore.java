package app.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.vr9.cv62.tvl.bean.PDFBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Analytics, sharing, the free-use limits and the pro offer, plus a few formatting helpers.
 */
public class PurchaseStore {

    /**
     * Free uses of each limited feature for a user without "isPro".
     */
    public static final int FREE_USES = 1;

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Analytics event; only logged here.
     */
    public static void trackEvent(Context context, String id) {
        Log.i("event", id);
    }

    public static void shareFile(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the free Word conversions are used up. When it returns false the use is counted.
     */
    public static boolean isWordLimitReached() {
        return !useFreeTime("used_word");
    }

    /**
     * True when a text extraction may run; that use is counted.
     */
    public static boolean canExtractText() {
        return useFreeTime("used_extract");
    }

    /**
     * True when a watermark may be added; that use is counted.
     */
    public static boolean canAddWatermark() {
        return useFreeTime("used_watermark");
    }

    /**
     * True when a compression may run; that use is counted.
     */
    public static boolean canCompress() {
        return useFreeTime("used_compress");
    }

    /**
     * An unlimited user always passes and nothing is counted. Otherwise a use passes while the
     * counter under key is below FREE_USES, and passing increments it.
     */
    private static boolean useFreeTime(String key) {
        if (hasUnlimitedUse()) {
            return true;
        }
        int used = Integer.parseInt(PrefsHelper.getString(key, "0"));
        if (used >= FREE_USES) {
            return false;
        }
        PrefsHelper.putString(key, String.valueOf(used + 1));
        return true;
    }

    /**
     * True for a pro user ("isPro"), and while a "freeMonth" date (stored by ProActivity) is set
     * and today is less than one month after it.
     */
    public static boolean hasUnlimitedUse() {
        if (PrefsHelper.getBoolean("isPro", false)) {
            return true;
        }
        String start = PrefsHelper.getString("freeMonth", "");
        if (start.isEmpty()) {
            return false;
        }
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(start));
            end.add(Calendar.MONTH, 1);
            return System.currentTimeMillis() < end.getTimeInMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Whether the pro offer is shown.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    public static String getPrice() {
        return "1";
    }

    public static String getProductId() {
        return "pdf_pro";
    }

    /**
     * The name without its extension, e.g. "report.pdf" becomes "report".
     */
    public static String formatTitle(String name) {
        return stripExtension(name);
    }

    /**
     * Same as formatTitle.
     */
    public static String formatFileName(String name) {
        return stripExtension(name);
    }

    private static String stripExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Renders every page at the screen width (height keeps the page's ratio) on white, one type 0
     * PDFBean per page. Runs on a worker thread. On an error it returns the pages rendered so far.
     */
    public static ArrayList<PDFBean> loadPdfBeans(Context context, File file) {
        ArrayList<PDFBean> beans = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int width = ScreenUtils.getScreenWidth();
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, Math.round((float) width * page.getHeight() / page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawColor(Color.WHITE);
                    page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    PDFBean bean = new PDFBean();
                    bean.setType(0);
                    bean.setPageBitmap(bitmap);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }
}
