/*
 * Asks the server for the newest version and offers a download when it is newer than the installed
 * one. getVersion posts an HttpGetVersion request, parses the reply into VersionResult, and uses
 * compareVersion to weigh the reported version against the installed versionName. A newer version
 * opens showUpdateDialog, whose confirm button hands the download url to the system as a VIEW
 * intent. The manual flag only decides whether the quiet outcomes, failure and already up to date,
 * are reported with a toast.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivel.WQTaxi.http.HttpGetVersion;
import com.talrivel.WQTaxi.tools.HttpResult;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 版本检查：向服务端查询最新版本，有新版本时提示下载
 */
public class UpdateManager {

	// users/getVersion 的返回：{"code":200,"message":"","data":{"version":"1.1","url":"http://.../x.apk"}}
	public static class VersionResult extends HttpResult {
		/**
		 * Filled by Gson from the reply's data object; null when the reply has none.
		 */
		public VersionData data;
	}

	public static class VersionData {
		public String version;// 服务端最新版本号
		public String url;// 安装包下载地址
	}

	// 当前应用版本号
	public static String GetAppVerson(Context context) {
		// Returns an empty string when the package lookup fails, and compareVersion reads that as
		// version 0.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	// 当前应用名称
	public static String GetAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * 检查更新
	 * @param manual 手动检查时，已是最新版本或检查失败也给出提示
	 */
	public static void getVersion(final Context context, final boolean manual) {
		HttpGetVersion request = new HttpGetVersion();
		request.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Parse errors are caught and leave result null, so a malformed reply takes the
				// same path as a failed check.
				VersionResult result = null;
				try {
					result = new Gson().fromJson((String) t, VersionResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every field used later is checked here, so the comparison and the dialog never
				// see a null version or url.
				if (result == null || !"200".equals(result.getCode()) || result.data == null
						|| result.data.version == null || result.data.url == null) {
					if (manual) {
						Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// Only a strictly newer server version shows the dialog; an equal or older one
				// counts as up to date.
				if (compareVersion(result.data.version, GetAppVerson(context)) > 0) {
					showUpdateDialog(context, result.data.version, result.data.url);
				} else if (manual) {
					Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (manual) {
					Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 按 "." 分段逐段比较数字大小，v1 较新时返回正数
	private static int compareVersion(String v1, String v2) {
		// Null becomes "", and "".split gives one empty part that parses to 0. For example, "1.10"
		// against "1.9" compares 1 with 1, then 10 with 9, and returns 1, so 1.10 is newer.
		String[] p1 = (v1 == null ? "" : v1).trim().split("\\.");
		String[] p2 = (v2 == null ? "" : v2).trim().split("\\.");
		// The shorter list is padded with 0, so "1.1" and "1.1.0" compare equal.
		for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
			int n1 = i < p1.length ? parsePart(p1[i]) : 0;
			int n2 = i < p2.length ? parsePart(p2[i]) : 0;
			if (n1 != n2) {
				return n1 - n2;
			}
		}
		return 0;
	}

	/**
	 * Any part that is not a plain integer, such as "2b" or "", counts as 0.
	 */
	private static int parsePart(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void showUpdateDialog(final Context context, String version, final String url) {
		// A finishing Activity gets no dialog, so none is attached to a closing screen; other
		// contexts go straight on.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage("最新版本：" + version + "，是否立即更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Opens the url with whichever app handles it, and that app performs the download.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
