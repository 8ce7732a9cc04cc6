/*
 * Bottom popup inflated from pop_select_pic. The take-photo and pick-photo buttons share the
 * caller's listener, which must tell them apart by view id; cancel only dismisses.
 */
package com.teldanix.livestockmall2b.business.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teldanix.livestockmall2b.R;

/**
 * 底部弹出的选图菜单：拍照（btn_take_photo）、从相册选择（btn_pick_photo）交给调用者的监听，取消则关闭
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // The last argument, true, makes the popup focusable so it can take key events, including
        // back.
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setAnimationStyle(R.style.main_menu_animstyle);
        // PopupWindow handles outside touches and the back key through its background, so a fully
        // transparent one is set and the layout keeps its own look.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
