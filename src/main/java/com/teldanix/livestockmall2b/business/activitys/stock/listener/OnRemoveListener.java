/*
 * Single-method callback that hands its implementer one int position.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.listener;

public interface OnRemoveListener {
    public void onRemove(int position);
}
