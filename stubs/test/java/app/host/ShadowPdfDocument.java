// Host stand-in: Robolectric has no PDF natives, so android.graphics.pdf.PdfDocument is backed by
// a Bitmap per page and PDFBox. Each page's Canvas draws on an ARGB Bitmap of the page size;
// writeTo embeds every finished page as a JPEG that fills a PDF page of the same size. The real
// class keeps its own state checks, page list, finishPage and close.
package app.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument realDocument;

    /** The bitmap of every started page, in order; all are finished when writeTo may run. */
    private final List<Bitmap> pageBitmaps = new ArrayList<Bitmap>();

    /** A non-zero handle, so the real class sees an open document until close(). */
    @Implementation
    protected long nativeCreateDocument() {
        return 1L;
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Like the real page canvas: no density scaling, clipped to and origin at the content rect.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        Rect content = pageInfo.getContentRect();
        canvas.clipRect(content);
        canvas.translate(content.left, content.top);
        PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        ReflectionHelpers.setField(realDocument, "mCurrentPage", page);
        pageBitmaps.add(bitmap);
        return page;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        PDDocument document = new PDDocument();
        try {
            for (Bitmap bitmap : pageBitmaps) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // JPEG has no alpha: lay the page on white, as a PDF viewer shows an empty page.
                Bitmap flat = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(flat);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                flat.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                flat.recycle();

                PDPage page = new PDPage(new PDRectangle(width, height));
                document.addPage(page);
                PDImageXObject image = JPEGFactory.createFromByteArray(document, jpeg.toByteArray());
                PDPageContentStream stream = new PDPageContentStream(document, page);
                try {
                    stream.drawImage(image, 0, 0, width, height);
                } finally {
                    stream.close();
                }
            }
            document.save(pdf);
        } finally {
            document.close();
        }
        // PDFBox closes the stream it saves to; the real writeTo leaves the caller's stream open.
        pdf.writeTo(out);
    }
}
