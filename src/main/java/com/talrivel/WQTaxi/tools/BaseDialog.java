/*
 * A Dialog base where every constructor runs the same setup: no title bar, not cancelable, soft
 * keyboard hidden at first and the window resizing for it. dismiss() hides the keyboard first and
 * ignores failures such as no focused view. show() makes the dialog's edit fields select all on
 * focus once the view exists.
 */
package com.talrivel.WQTaxi.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public BaseDialog(Context context) {
		super(context);
		init();
	}

	private void init() {
		// init runs inside the constructor, so this feature request comes before any
		// setContentView, as Dialog requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void dismiss() {
		try {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		ValidateFieldUtils.setEditTextSelectAllOnFocus(getWindow()
				.getDecorView());
	}

}
