/*
 * Single-method hook that asks its implementer to remove the item at a position.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

public interface CallBack {
    public void removeListData(int position);
}
