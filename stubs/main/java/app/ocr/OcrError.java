// Stand-in for the cloud OCR SDK (app.ocr): a failed recognition. Codes used by OcrClient:
// 1 bad input, 2 recogniser failed (non-zero exit), 3 I/O error, 4 timeout.
package app.ocr;

public class OcrError {

    private int code;

    public OcrError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
