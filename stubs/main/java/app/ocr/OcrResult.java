// Stand-in for the cloud OCR SDK (app.ocr): a recognition result, a list of text regions.
package app.ocr;

import java.util.List;

public class OcrResult {

    private List<OcrRegion> regions;

    public OcrResult(List<OcrRegion> regions) {
        this.regions = regions;
    }

    public List<OcrRegion> getRegions() {
        return regions;
    }
}
