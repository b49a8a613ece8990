/*
 * Mutable holder for a page Bitmap plus two int fields, type and isSelect, each with a getter and
 * a setter; selection is stored as an int rather than a boolean.
 */
package com.vr9.cv62.tvl.bean;

import android.graphics.Bitmap;

public class PDFBean {

    public Bitmap pageBitmap;
    public int type;
    public int isSelect;

    public Bitmap getPageBitmap() {
        return pageBitmap;
    }

    public void setPageBitmap(Bitmap pageBitmap) {
        this.pageBitmap = pageBitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int isSelect() {
        return isSelect;
    }

    public void setSelect(int select) {
        isSelect = select;
    }
}
