/*
 * Manages one shared confirm dialog and one shared loading dialog through static fields, so
 * showing a new one first closes the previous. showDialog accepts a "{delay:N}" token in its
 * title: N is shown in place of the token and counts down once a second in CountDownRunDialog,
 * which clicks the confirm button at zero. The cancel and dismiss listeners clear mDialog only
 * while it still refers to the dialog being closed. Two more helpers show or close any dialog,
 * logging exceptions instead of throwing.
 */
package com.talrivel.WQTaxi.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.WQTaxi.R;

public class DialogUtils {

	public static Dialog mDialog  = null;
	/**
	 * Seconds left on the confirm dialog's countdown; showDialog resets it for each new dialog.
	 */
	public static int Dialog_Delay_Runtime  = 0;
	public static Dialog loadingDialog = null;
	
	public static void closeDialog() {
		if (mDialog != null) {
			try {				
				mDialog.dismiss();
				mDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * For "Accept {delay:15}?" the text between "{delay:" and the next "}" is "15", giving 15.
	 * With no token, no closing brace, or a non-numeric value, the result is 0.
	 */
	public static int getDelay(String title) {
		int delay = 0;
		try {
			int pos = title.indexOf("{delay:");
			if (pos >= 0) {
				String delaystr = title.substring(pos + 7,
						title.indexOf("}", pos));	
				if (!delaystr.equals("")) {
					delay =Integer.parseInt(delaystr);	
				}
			}
		} catch (Exception e) {
		}	
		return delay;
	}
	/**
	 * For a 3-second delay the label reads 3, 2, then 1, and the button is clicked on the third
	 * tick, when the count reaches 0.
	 */
	public static void CountDownRunDialog(final String title, final TextView tv_title,final TextView btn_yes,final View.OnClickListener okAction ) {
		String text = title.replace("{delay}", Dialog_Delay_Runtime+"");
		tv_title.setText(text);
		
		// The check below compares against this reference, so the countdown stops once its dialog
		// is closed or replaced.
		final Dialog dialog = mDialog; // 倒计时只作用于启动它的对话框
		// Binds to the calling thread's Looper, so this must run on a thread that has one,
		// normally the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (mDialog != null && mDialog == dialog) {
					Dialog_Delay_Runtime--;
					if (Dialog_Delay_Runtime >0) {
						CountDownRunDialog(title,tv_title,btn_yes,okAction);
					} else {						
						if (btn_yes!=null) {
							// Runs the caller's okAction, or the default listener that dismisses
							// the dialog.
							btn_yes.callOnClick();
						}
					}
				}
			}
		}, 1000);
	}
	public static void showDialog(final Context context, String title,
			String canceltitle, String oktitle,
			View.OnClickListener cancleAction, final View.OnClickListener okAction) {
		try {
			closeDialog();
			Dialog_Delay_Runtime =getDelay(title);
				
			mDialog = new Dialog(context, R.style.dialog);
			View viewDialog = View.inflate(context, R.layout.dialog_confirm,
					null);
			TextView tv_title = (TextView) viewDialog.findViewById(R.id.tv_title);
			if (Dialog_Delay_Runtime>0) {
				tv_title.setText(title.replace("{delay:"+Dialog_Delay_Runtime+"}", Dialog_Delay_Runtime+""));
				// The title is rewritten to the bare "{delay}" placeholder that CountDownRunDialog
				// fills with the current count.
				title = title.replace("{delay:"+Dialog_Delay_Runtime+"}", "{delay}");
			}
			else
			{				
				tv_title.setText(title);
			}
			
			TextView btn_no = (TextView) viewDialog.findViewById(R.id.btn_no);
			if (canceltitle != null) {
				btn_no.setText(canceltitle);
			}
			if (cancleAction != null) {
				btn_no.setOnClickListener(cancleAction);
			} else {
				btn_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				});
			}

			TextView btn_yes = (TextView) viewDialog.findViewById(R.id.btn_yes);
			if (oktitle != null) {
				btn_yes.setText(oktitle);
			}
			if (okAction != null) 
			{
				btn_yes.setOnClickListener(okAction);
			}
			else
			{				
				btn_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {						
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				});	
			}
			
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Skips the reset when mDialog already refers to a newer dialog.
					if (mDialog == dialog) mDialog=null; // 已换成新对话框时不清除
					
				}
			});
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mDialog == dialog) mDialog=null; // 已换成新对话框时不清除
					
				}
			});
			// Must come before setContentView.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(viewDialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			if (Dialog_Delay_Runtime>0) {
				CountDownRunDialog( title, tv_title,btn_yes,okAction);	
				
			}
		} catch (Exception e) {
			// If building or showing fails, no dialog stays registered.
			mDialog=null;
		}
	}

	// 安全关闭Dialog，防止关闭时异常
	public static void closeDialogWithSafe(Dialog dialog) {
		if (dialog!=null)
		{
			try
			{
				// Hides, then dismisses, and logs any exception from either step.
				dialog.hide();
				dialog.dismiss();
			}catch(Exception e)
			{
				Utils.Log("closeDialogWithSafe", e);
			}
		}
	}
	
	// 安全打开Dialog，防止打开时异常
		public static void showDialogWithSafe(Dialog dialog) {
			if (dialog!=null)
			{
				try
				{
					dialog.show();
				}catch(Exception e)
				{
					Utils.Log("showDialogWithSafe", e);
				}
			}
		}
    /**
     * Closes any earlier loading dialog before creating one. The returned dialog is also kept in
     * loadingDialog so hideLoadingDialog can close it later; back or an outside tap cancels it.
     */
    public static Dialog showLoadingDialog(Context context, String msg) {

    	View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view
    	LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);// 加载布局
    	TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

    	tipTextView.setText(msg);// 设置加载信息
    	hideLoadingDialog();
    	loadingDialog = new Dialog(context, R.style.MyDialogStyle);// 创建自定义样式dialog

    	loadingDialog.setCancelable(true);// 可以用“返回键”取消
    	loadingDialog.setCanceledOnTouchOutside(true);
    	loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,
    			LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
    	loadingDialog.show();

        return loadingDialog;

    }

    /**
     * Does nothing when no loading dialog is open.
     */
    public static void hideLoadingDialog(){
    	if (loadingDialog != null){
    	loadingDialog.dismiss();
    	loadingDialog = null;
    	}
   	}

}
