package app.scanner.util;

import java.io.File;

public class FileDeleteUtil {

    /**
     * Deletes the file; false when there is no such file or it could not be deleted.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
