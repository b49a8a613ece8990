// Stand-in for the cloud OCR SDK (app.ocr): the result callback of OcrClient.recognize.
package app.ocr;

public interface OcrListener {

    void onResult(OcrResult result, String input);

    void onError(OcrError error);
}
