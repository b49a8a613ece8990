// Host stand-in: Robolectric has no PDF natives, so android.graphics.pdf.PdfRenderer is backed by
// PDFBox here. The whole file is read from the descriptor and parsed by PDFBox; pages are drawn
// with PDFBox's renderer (see ShadowPdfRendererPage).
package app.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;

    private ParcelFileDescriptor input;
    private PDDocument document;
    private PDFRenderer renderer;

    /** Reads the whole file (positional reads, the descriptor's offset is left alone). */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteBuffer bytes = ByteBuffer.allocate((int) channel.size());
        while (bytes.hasRemaining() && channel.read(bytes, bytes.position()) > 0) {
            // keep reading
        }
        document = Loader.loadPDF(bytes.array());
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    /** Closes the document and the descriptor, as the real renderer does. */
    @Implementation
    protected void close() {
        try {
            if (document != null) {
                document.close();
            }
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            // the real renderer ignores close failures too
        }
        document = null;
        renderer = null;
        input = null;
    }

    /** Page size in points, after the page's rotation, as PdfRenderer.Page reports it. */
    int[] pageSize(int index) {
        PDPage page = document.getPage(index);
        PDRectangle box = page.getCropBox();
        int width = (int) box.getWidth();
        int height = (int) box.getHeight();
        if (page.getRotation() % 180 != 0) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    /**
     * Draws the page into dest within clip (whole bitmap when null). transform maps page points to
     * bitmap pixels; when null the page is stretched over the clip. PDFBox draws on a transparent
     * layer that is then laid over the bitmap's pixels, so blank page areas keep what was there.
     */
    synchronized void render(int index, Bitmap dest, Rect clip, Matrix transform, int mode) {
        int left = clip != null ? clip.left : 0;
        int top = clip != null ? clip.top : 0;
        int right = clip != null ? clip.right : dest.getWidth();
        int bottom = clip != null ? clip.bottom : dest.getHeight();
        int width = right - left;
        int height = bottom - top;
        AffineTransform pageToBitmap;
        if (transform == null) {
            int[] size = pageSize(index);
            pageToBitmap = new AffineTransform();
            pageToBitmap.translate(left, top);
            pageToBitmap.scale((double) width / size[0], (double) height / size[1]);
        } else {
            float[] v = new float[9];
            transform.getValues(v);
            pageToBitmap = new AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
                    v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
        }

        BufferedImage layer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = layer.createGraphics();
        g.setBackground(new java.awt.Color(0, 0, 0, 0));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.translate(-left, -top);
        g.transform(pageToBitmap);
        try {
            renderer.renderPageToGraphics(index, g, 1f, 1f,
                    mode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + index, e);
        } finally {
            g.dispose();
        }

        int[] pixels = new int[width * height];
        dest.getPixels(pixels, 0, width, left, top, width, height);
        BufferedImage base = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        base.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D over = base.createGraphics();
        over.drawImage(layer, 0, 0, null);
        over.dispose();
        base.getRGB(0, 0, width, height, pixels, 0, width);
        dest.setPixels(pixels, 0, width, left, top, width, height);
    }
}
