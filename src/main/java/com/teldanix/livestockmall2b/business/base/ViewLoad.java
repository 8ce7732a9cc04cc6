/*
 * Single hook for loading sub-screen data that may take time.
 */
package com.teldanix.livestockmall2b.business.base;

public interface ViewLoad {
	// 加载子界面等可能耗时的数据
	public void viewLoad();
}
