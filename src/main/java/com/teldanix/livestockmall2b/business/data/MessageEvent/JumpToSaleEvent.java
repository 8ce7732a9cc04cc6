/*
 * Immutable event object that carries one message string.
 */
package com.teldanix.livestockmall2b.business.data.MessageEvent;

public class JumpToSaleEvent {

    public final String message;

    public JumpToSaleEvent(String message) {
        this.message = message;
    }

}
