/*
 * Callbacks for a list footer's states: loading more, connectivity change, error text and no-more
 * text.
 */
package com.teldanix.livestockmall2b.business.widget.swiperecycleview.footerview;

public interface FooterViewListener {
    void onLoadingMore();

    void onNetChange(boolean isConnected);

    void onError(CharSequence errorMsg);

    void onNoMore(CharSequence noMoreMsg);
}
