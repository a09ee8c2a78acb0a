/*
 * A Button that draws an icon bitmap centred at its top and then draws its normal text shifted
 * downward. The icon comes from an "icon" attribute in a custom XML namespace, with the launcher
 * icon as the fallback; setIcon swaps the bitmap and invalidate() forces a redraw.
 */
package com.talrivel.WQTaxi.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.talrivel.WQTaxi.R;

/**
 * 带有图片和文字的自定义Button
 */
public class ImageTextButton extends Button {
	private final String namespace = "http://www.javaeye.com/custom";
	private Bitmap bitmap;
	private int resourceId = 0;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// 获取icon属性对应的资源id
		resourceId = attrs.getAttributeResourceValue(namespace, "icon", R.drawable.ic_launcher);
		// 根据资源创建位图bitmap
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		setTextSize(12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 图片的x坐标为(按钮宽度 - 位图宽度)的一半
		int x = (this.getMeasuredWidth() - bitmap.getWidth()) >> 1;
		// 图片的y坐标为0
		int y = 0;
		// 绘制图片
		canvas.drawBitmap(bitmap, x, y, null);
		// 这里是一个偏移量 将文字向下移动 (按钮高度的一半 - 文字高度)
		canvas.translate(0, (this.getMeasuredHeight() >> 1) - (int) getTextSize());
		// 调用父类的实现方法 绘制文字
		super.onDraw(canvas);
	}

	public void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setIcon(int iconId) {
		bitmap = BitmapFactory.decodeResource(getResources(), iconId);
		invalidate();
	}
}
