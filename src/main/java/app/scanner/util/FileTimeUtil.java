package app.scanner.util;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File times as "yyyy-MM-dd HH:mm:ss" strings, the form kept in PDFFileInfo.time.
 */
public class FileTimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getFileTime(File file) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * Parses a time written by getFileTime. An empty or unparsable string gives new Date(0).
     */
    public static Date parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return new Date(0);
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /**
     * A PDFFileInfo with the file's name, absolute path, size and time.
     */
    public static PDFFileInfo createFileInfo(File file) {
        PDFFileInfo fileInfo = new PDFFileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getAbsolutePath());
        fileInfo.setFileSize(file.length());
        fileInfo.setTime(getFileTime(file));
        return fileInfo;
    }
}
