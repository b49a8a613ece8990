// Stand-in for the cloud OCR SDK (app.ocr): engine choice; only AUTO is used.
package app.ocr;

public enum OcrEngineType {
    AUTO(0);

    private final int code;

    OcrEngineType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
