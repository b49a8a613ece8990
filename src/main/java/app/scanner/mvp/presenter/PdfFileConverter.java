package app.scanner.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.blankj.utilcode.util.Utils;
import com.vr9.cv62.tvl.bean.CustomDoc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.scanner.mvp.view.ScanView;
import app.scanner.util.StorageHelper;

/**
 * PDFRenderActivity's presenter: turns a PDF into page bitmaps, writes bitmaps back as a PDF, and
 * picks free names for saved documents.
 */
public class PdfFileConverter {

    /**
     * convertToBitmaps renders each page at this many pixels per point, which the OCR needs.
     */
    private static final int SCALE = 2;

    public final ScanView view;

    public PdfFileConverter(ScanView view) {
        this.view = view;
    }

    /**
     * Renders every page on white at SCALE times the page's size, reporting "i/n" after each page. Runs
     * on a worker thread. On an error it returns the pages rendered so far.
     */
    public ArrayList<Bitmap> convertToBitmaps(Context context, File file) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int count = renderer.getPageCount();
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int width = page.getWidth() * SCALE;
                    int height = page.getHeight() * SCALE;
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawColor(Color.WHITE);
                    page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                    bitmaps.add(bitmap);
                }
                view.showProgressText((i + 1) + "/" + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /**
     * Writes the pages as a PDF to path, replacing any file there. Each page is re-encoded as JPEG
     * (quality 60), which is what makes the file smaller, and fills a PDF page of the source page's
     * size (the bitmap's size divided by SCALE).
     * Runs on a worker thread. Does nothing when pages is null.
     */
    public void exportPages(Context context, ArrayList<Bitmap> pages, String path) {
        if (pages == null) {
            return;
        }
        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < pages.size(); i++) {
                Bitmap bitmap = recompress(pages.get(i));
                int width = bitmap.getWidth() / SCALE;
                int height = bitmap.getHeight() / SCALE;
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, i + 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                page.getCanvas().drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
                document.finishPage(page);
                view.showProgressText((i + 1) + "/" + pages.size());
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            document.close();
        }
    }

    private static Bitmap recompress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        byte[] bytes = out.toByteArray();
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return decoded != null ? decoded : bitmap;
    }

    /**
     * Picks a name that is free in the save folder for the type's extension (".doc" for "WORD",
     * otherwise ".pdf"): name, then name(1), name(2) and so on. The returned fileName has no
     * extension; repeatIndex is the number in brackets, 0 for the bare name.
     */
    public CustomDoc createDoc(String name, String type) {
        String extension = "WORD".equals(type) ? ".doc" : ".pdf";
        File dir = StorageHelper.getSaveDir(Utils.getApp());
        String fileName = name;
        int repeatIndex = 0;
        while (new File(dir, fileName + extension).exists()) {
            repeatIndex++;
            fileName = name + "(" + repeatIndex + ")";
        }
        return new CustomDoc(fileName, repeatIndex, name);
    }
}
