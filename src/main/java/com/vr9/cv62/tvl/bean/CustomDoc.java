/*
 * Holds a file name, a repeat index and an original file name, all assigned once by the
 * constructor.
 */
package com.vr9.cv62.tvl.bean;

public class CustomDoc {
    public String fileName;

    public int repeatIndex;

    public String originalFileName;

    public CustomDoc(String fileName, int repeatIndex, String originalFileName) {
        this.fileName = fileName;
        this.repeatIndex = repeatIndex;
        this.originalFileName = originalFileName;
    }
}
