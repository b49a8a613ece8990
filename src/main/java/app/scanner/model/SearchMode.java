package app.scanner.model;

/**
 * The file list filter. ALL shows every file, TITLE only PDFs, TAG only Word files.
 */
public enum SearchMode {
    ALL, TITLE, TAG
}
