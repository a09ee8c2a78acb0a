// Stand-in for Baidu's map SDK: the texture-backed map view, here the same FrameLayout as MapView holding one
// BaiduMap. It draws no map tiles and no controls; the app's own views laid over it are what is seen.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

	public TextureMapView(Context context) {
		super(context);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
