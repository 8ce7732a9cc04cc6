/*
 * Builds the view for an index; ViewContainer expects its tag to be a BaseView.
 */
package com.teldanix.livestockmall2b.business.base;

import android.view.View;

public interface IViewFactory {

	View CreateView(int index);

}
