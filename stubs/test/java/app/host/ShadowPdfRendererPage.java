// Host stand-in: android.graphics.pdf.PdfRenderer.Page backed by PDFBox through its renderer's
// shadow (ShadowPdfRenderer): size in points and drawing into a Bitmap.
package app.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer owner;
    private int index;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.owner = Shadow.extract(renderer);
        this.index = index;
        int[] size = owner.pageSize(index);
        width = size[0];
        height = size[1];
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        owner.render(index, destination, destClip, transform, renderMode);
    }

    /**
     * Empty here, whereas the real close() releases the page so that its renderer may open another
     * one.
     */
    @Implementation
    protected void close() {
    }
}
