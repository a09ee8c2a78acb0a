/*
 * Checks and adjusts text fields on a form, either from a given list or by walking a view tree
 * depth first. ViewGroups recurse into their children, and an EditText counts only if its own
 * visibility is VISIBLE. Whether text is empty is decided by StringUtils.isBlank.
 */
package com.talrivel.WQTaxi.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ValidateFieldUtils {

	/**
	 * 验证必输字段是否全部为空
	 * @param validateFields  EditText数组
	 * @return 数组中EditText内容皆为空时返回true, 否则返回false
	 */
	public static boolean isAllNull(List<EditText> validateFields){
		// A null or empty list returns false, so having no fields is not treated as all empty.
		if(validateFields==null || validateFields.size() == 0){
			return false;
		}

		boolean isAllNull = true;
		for(EditText et : validateFields){
			// Stops at the first field with non-blank text.
			if(!StringUtils.isBlank(et.getText().toString())){
				isAllNull = false;
				break;
			}
		}
		return isAllNull;
	}

	/**
	 * 验证所有 Visible 必输字段是否全部为空
	 * @param view 所有编辑框组件加载于该组件内, 支持 for 循环调用
	 * @return 组件内EditText内容皆为空时返回true, 否则返回false
	 */
	public static boolean isAllEditTextNull(View view){
		boolean isAllNull = true;

		if(view instanceof ViewGroup){
			ViewGroup vp = (ViewGroup) view;
		    int size = vp.getChildCount();
		    for(int i = 0; i < size; i++){
		    	View v = vp.getChildAt(i);
		    	// Each child's result replaces the running value and the first false stops the
		    	// scan; an empty group, or a view that is neither a group nor an EditText, yields
		    	// true.
		    	isAllNull = isAllEditTextNull(v);
		    	if(!isAllNull){
		    		break;
		    	}
		    }
		}else if(view instanceof EditText){
			EditText edt = (EditText) view;
			// Only this view's own visibility is checked, so a visible EditText inside a hidden
			// parent still counts.
			if(edt.getVisibility() == View.VISIBLE) {
				if(!StringUtils.isBlank(edt.getText().toString())){
					isAllNull = false;
				}
			}
		}

		return isAllNull;
	}

	/**
	 * 获取组件内所有Visible EditText
	 * @param view 所有编辑框组件加载于该组件内, 支持 for 循环调用
	 * @return 返回所有通过验证的编辑框组件
	 */
	public static List<EditText> getEditText(View view){
		List<EditText> edtLs = new ArrayList<EditText>();

		if(view instanceof ViewGroup){
			ViewGroup vp = (ViewGroup) view;
		    int size = vp.getChildCount();
		    for(int i = 0; i < size; i++){
		    	View v = vp.getChildAt(i);
		    	// Results are appended in child order, so fields come out depth first in layout
		    	// order.
		    	edtLs.addAll(getEditText(v));
		    }
		}else if(view instanceof EditText){
			EditText edt = (EditText) view;
			if(edt.getVisibility() == View.VISIBLE) {
				edtLs.add(edt);
			}
		}

		return edtLs;
	}

	/**
	 * 组件内所有Visible EditText 获得焦点时全选文字
	 * @param view 所有编辑框组件加载于该组件内, 支持 for 循环调用
	 */
	public static void setEditTextSelectAllOnFocus(View view){
		if(view instanceof ViewGroup){
			ViewGroup vp = (ViewGroup) view;
		    int size = vp.getChildCount();
		    for(int i = 0; i < size; i++){
		    	View v = vp.getChildAt(i);
		    	setEditTextSelectAllOnFocus(v);
		    }
		}else if(view instanceof EditText){
			EditText edt = (EditText) view;
			if(edt.getVisibility() == View.VISIBLE) {
				// Applies only to fields visible at call time; fields shown later keep their
				// current setting.
				edt.setSelectAllOnFocus(true);
			}
		}
	}
}
