// Stand-in for the cloud OCR SDK (app.ocr): one recognised line of text.
package app.ocr;

public class OcrLine {

    private String text;

    public OcrLine(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
