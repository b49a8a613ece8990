// Stand-in for the cloud OCR SDK (app.ocr): a region of recognised text, a list of lines.
package app.ocr;

import java.util.List;

public class OcrRegion {

    private List<OcrLine> lines;

    public OcrRegion(List<OcrLine> lines) {
        this.lines = lines;
    }

    public List<OcrLine> getLines() {
        return lines;
    }
}
