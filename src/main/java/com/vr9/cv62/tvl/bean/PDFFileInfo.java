/*
 * Describes one file entry that LitePal can persist as a table row through LitePalSupport and that
 * Android can pass between components as a Parcelable. The String getters for name, path and time
 * turn null into an empty string, so callers can format them without null checks. The parcel
 * carries only name, path, size and time. The Parcel constructor must read them in the same order
 * writeToParcel writes them, and the type, page count, repeat index, original name and selection
 * fields come back with Java defaults.
 */
package com.vr9.cv62.tvl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class PDFFileInfo extends LitePalSupport implements Parcelable {

    public String fileName;//文件名
    public String filePath;//文件路径
    public long fileSize;//文件大小
    public String fileType;
    public int pageCount;//pdf页面数
    public String time;//创建时间
    public int repeatIndex;
    public String originalFileName;
    public boolean isSelect;//是否被选中

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRepeatIndex() {
        return repeatIndex;
    }

    public void setRepeatIndex(int repeatIndex) {
        this.repeatIndex = repeatIndex;
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public PDFFileInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them (String, String, long,
     * String); reordering either side shifts every later value.
     */
    public PDFFileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        time = in.readString();
    }


    /**
     * Lets the platform rebuild instances from a Parcel and allocate typed arrays when
     * unparcelling lists.
     */
    public static final Creator<PDFFileInfo> CREATOR = new Creator<PDFFileInfo>() {
        @Override
        public PDFFileInfo createFromParcel(Parcel in) {
            return new PDFFileInfo(in);
        }

        @Override
        public PDFFileInfo[] newArray(int size) {
            return new PDFFileInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PDFFileInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", time='" + time + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(time);
    }
}
