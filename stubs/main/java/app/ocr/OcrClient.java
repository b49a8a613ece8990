// Stand-in for the cloud OCR SDK (app.ocr): its server can't be had, so recognition runs locally
// with Debian's tesseract (package tesseract-ocr) on the decoded JPEG.
package app.ocr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OcrClient {

    private final OcrConfig config;

    private OcrClient(OcrConfig config) {
        this.config = config;
    }

    public static OcrClient create(OcrConfig config) {
        return new OcrClient(config);
    }

    /**
     * Runs `tesseract <jpeg> stdout` and reports the non-blank output lines as one region, or an
     * OcrError. Blocks, and reports on the calling thread.
     */
    public void recognize(String base64Jpeg, OcrListener listener) {
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(base64Jpeg == null ? "" : base64Jpeg);
        } catch (IllegalArgumentException e) {
            listener.onError(new OcrError(1));
            return;
        }
        if (jpeg.length == 0) {
            listener.onError(new OcrError(1));
            return;
        }
        File image = null;
        File text = null;
        try {
            image = File.createTempFile("ocr", ".jpg");
            text = File.createTempFile("ocr", ".txt");
            OutputStream out = new FileOutputStream(image);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            Process process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout")
                    .redirectOutput(text)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            int timeout = config.getTimeout() > 0 ? config.getTimeout() : 30000;
            if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                listener.onError(new OcrError(4));
                return;
            }
            if (process.exitValue() != 0) {
                listener.onError(new OcrError(2));
                return;
            }
            List<OcrLine> lines = new ArrayList<OcrLine>();
            for (String line : Files.readAllLines(text.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0) {
                    lines.add(new OcrLine(line.trim()));
                }
            }
            List<OcrRegion> regions = new ArrayList<OcrRegion>();
            regions.add(new OcrRegion(lines));
            listener.onResult(new OcrResult(regions), "");
        } catch (IOException e) {
            listener.onError(new OcrError(3));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            listener.onError(new OcrError(4));
        } finally {
            if (image != null) {
                image.delete();
            }
            if (text != null) {
                text.delete();
            }
        }
    }
}
