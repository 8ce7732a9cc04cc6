/*
 * Single-method callback that hands its implementer a recalculated float total.
 */
package com.teldanix.livestockmall2b.business.activitys.stock.listener;

public interface OnPriceChangeListener {
    public void onPriceChange(float total);
}
