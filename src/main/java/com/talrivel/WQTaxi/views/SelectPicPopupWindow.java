/*
 * Builds a full-width share popup from the dialog_shared layout and wires both icon views to the
 * one click listener the caller passes in, so that listener must tell them apart by view id. The
 * popup is focusable, has a transparent background and uses the AnimBottom animation. A touch
 * listener on the root view dismisses the popup when a finger lifts above the top edge of
 * pop_layout.
 */
package com.talrivel.WQTaxi.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talrivel.WQTaxi.R;

public class SelectPicPopupWindow extends PopupWindow
{

    private ImageView iv_circles;
    private ImageView iv_friends;
    private View mMenuView;

    @SuppressWarnings("deprecation")
    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick)
    {
        super(context);
        mMenuView = View.inflate(context, R.layout.dialog_shared, null);
        iv_circles = (ImageView) mMenuView.findViewById(R.id.iv_circles);
        iv_friends = (ImageView) mMenuView.findViewById(R.id.iv_friends);
        //设置按钮监听
        iv_friends.setOnClickListener(itemsOnClick);
        iv_circles.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //点击弹窗内容区域上方时关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {

                // The top of pop_layout is read again on every touch, and event.getY() is in the
                // root view's coordinates. For example, with a top of 400, a release at y 250
                // dismisses the popup, while a release at y 450 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Returning true consumes each touch on the root view, including ACTION_DOWN, so
                // the later ACTION_UP of the same gesture reaches this listener.
                return true;
            }
        });

    }

}
