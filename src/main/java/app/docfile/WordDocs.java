/*
 * Apache POI helpers for Word files: two read the plain text of a legacy .doc (HWPF) or a .docx
 * (XWPF) file, and one replaces text in a .doc stream and writes the result to a new path. Both
 * extractors return an empty string when opening or parsing fails, because the exception is
 * swallowed and the initial value is kept.
 */
package app.docfile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Word 文档文本提取与替换工具
 */
public class WordDocs {

    /**
     * Opens the file as an OLE2 container, which HWPF needs for the binary .doc format; a .docx
     * path fails here and yields "".
     */
    public static String extractDocText(String filePath) {
        String docAsString = "";
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            POIFSFileSystem fileSystem = new POIFSFileSystem(inputStream);
            HWPFDocument doc = new HWPFDocument(fileSystem);
            docAsString = doc.getText().toString();
        } catch (Exception ignored) {
        }
        return docAsString;
    }
    /**
     * Applies each map entry to the whole document range in the map's iteration order, so text
     * produced by one replacement can match a later key; errors are only printed.
     */
    public static void replaceDocText(InputStream inputStream, String path, Map<String, String> dataMap) {
        try {
            HWPFDocument doc = new HWPFDocument(inputStream);
            Range range = doc.getRange();
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                range.replaceText(entry.getKey(), entry.getValue());
            }
            // The output is written to path, which can differ from the source of inputStream, so
            // the input file is not overwritten unless both name the same file.
            FileOutputStream os = new FileOutputStream(path);
            doc.write(os);
            os.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A .doc file passed here fails in the XWPF constructor and returns the empty default.
     */
    public static String extractDocxText(String filePath) {
        String docxAsString = "";
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            XWPFDocument docx = new XWPFDocument(inputStream);
            XWPFWordExtractor docxExtractor = new XWPFWordExtractor(docx);
            docxAsString = docxExtractor.getText();
        } catch (Exception ignored) {
        }
        return docxAsString;
    }
}
