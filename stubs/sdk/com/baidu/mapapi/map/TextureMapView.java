// Stand-in for Baidu's map SDK: the map view, a FrameLayout inflated from the app's layouts that holds one
// BaiduMap. It draws no map tiles and no controls; the app's own views laid over it are what is seen.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public TextureMapView(Context context) {
		super(context);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No scale bar is drawn. */
	public void showScaleControl(boolean show) {
	}

	/** No zoom buttons are drawn. */
	public void showZoomControls(boolean show) {
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}
}
