/*
 * Wraps one mutable int field, resSrc, exposed through a getter and a setter.
 */
package com.vr9.cv62.tvl.bean;

public class HomeBanner {
    public int resSrc;

    public int getResSrc() {
        return resSrc;
    }

    public void setResSrc(int resSrc) {
        this.resSrc = resSrc;
    }
}
