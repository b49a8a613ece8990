/*
 * EventBus message; HomeFragment opens the VIP page when needEvent is true, and otherwise
 * refreshes VIP state.
 */
package com.vr9.cv62.tvl.bean;

public class UpdateDocEvent {
    public boolean needEvent;

    public UpdateDocEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }
}
