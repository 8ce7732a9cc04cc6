/*
 * Abstract screen section that inflates the layout from getLayoutId in its constructor and stores
 * itself as the root view's tag. Any holder of the view can then recover this object and call its
 * show, hide, pause and resume hooks.
 */
package com.teldanix.livestockmall2b.business.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

/**
 * @ClassName: BaseView
 * @Description: 视图构建
 */
public abstract class BaseView
{
	protected int           arrow;
	protected BaseActivity context;
	private View           view;

	public BaseView(BaseActivity context)
	{
		this.context = context;
		this.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// getLayoutId runs during construction, before subclass field initializers, so it must not
		// depend on subclass fields.
		view = LayoutInflater.from(context).inflate(getLayoutId(), null);
		view.setTag(this);
	}
	
	public Resources getResources(){
		return context == null ? null : context.getResources();
	}

	/**
	 * Leaves context null, so getResources returns null and the orientation is not changed.
	 */
	public BaseView(Context context)
	{
		view = LayoutInflater.from(context).inflate(getLayoutId(), null);
		view.setTag(this);
	}

	public View findViewById(int id)
	{
		return view == null ? null : view.findViewById(id);
	}
	
	public View getView()
	{
		return view;
	}

	// 获取layoutid
	public abstract int getLayoutId();

	public abstract void OnViewShow();

	public void OnViewHide()
	{
	};

	public abstract void OnViewPause();

	public abstract void OnViewResume();

	public void refresh(){};

}
