/*
 * Handles JPush broadcasts by parsing the JSON extra into a type and txt pair, then acting on the
 * broadcast's action. For a custom message it builds one Bundle with action, type, txt, and a
 * status and order id taken from type, and passes that same Bundle to NotifyUtil under the
 * MainActivity and NaviActivity action strings. A tapped notification opens MainActivity instead.
 * Exceptions in the handler are logged through Utils.Log rather than thrown.
 */
package com.talrivel.WQTaxi.reviever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.talrivel.WQTaxi.MainActivity;
import com.talrivel.WQTaxi.bean.JpushCommitBean;
import com.talrivel.WQTaxi.bean.TypeBean;
import com.talrivel.WQTaxi.tools.Utils;
import com.talrivel.WQTaxi.track.utils.NotifyUtil;
import com.google.gson.Gson;

import java.io.IOException;

public class JPushReciever extends BroadcastReceiver {

	/**
	 * Filled from the parsed payload in onReceive and read later in the same call; if the payload
	 * parses to null they keep any earlier values.
	 */
	String txt;
	String type;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			context.getSharedPreferences("firm_order",
					Context.MODE_PRIVATE);
			Bundle bundle = intent.getExtras();
			System.out.println("JPushAlert"
					+ bundle.get(JPushInterface.EXTRA_EXTRA));
			// The cast expects EXTRA_EXTRA to be a String. A missing or blank extra returns here,
			// before the action check, so even a notification tap with no extra does not open
			// MainActivity.
			String JPushAlert = (String) bundle
					.get(JPushInterface.EXTRA_EXTRA);
			if (JPushAlert == null || "".equals(JPushAlert)) {
				return;
			}
			JpushCommitBean jpushCommitBean = null;
			Gson gson = new Gson();
			if (JPushAlert != null) {
				jpushCommitBean = gson
						.fromJson(JPushAlert, JpushCommitBean.class);
				if (jpushCommitBean != null) {
					type = jpushCommitBean.getType();
					txt = jpushCommitBean.getTxt();
					System.out.println("txt" + txt + "typre" + type);
				}
			}
			if (JPushInterface.ACTION_MESSAGE_RECEIVED
					.equals(intent.getAction())) {
				if (jpushCommitBean != null) {
					Bundle bundlegetus = new Bundle();
					
					bundlegetus.putString("action", "JPush_Message");
					bundlegetus.putString("type", type);
					bundlegetus.putString("txt", txt);

					// Type "3" gives status 3 and order_id = txt; a type containing '{' is parsed
					// as a TypeBean instead. A null or non-numeric type throws here and the bundle
					// goes out without status and order_id.
					try {
						// type may be a JSON object carrying status and order id
						if (type.indexOf('{') >= 0) {
							TypeBean tb = gson.fromJson(type,
									TypeBean.class);
							bundlegetus.putInt("status", tb.getStatus());
							bundlegetus.putString("order_id", tb.getOrder_id());
						} else {
							bundlegetus.putInt("status", Integer.parseInt(type));
							bundlegetus.putString("order_id", txt);
						}
					} catch (Exception e) {
					}
					
                    // The same Bundle instance goes to both receivers, main screen first, then
                    // navigation.
                    NotifyUtil.SendMessageNotify(context, "com.talrivel.WQTaxi.MainActivity.action", bundlegetus);

                    NotifyUtil.SendMessageNotify(context, "com.talrivel.WQTaxi.NaviActivity.action", bundlegetus);
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
				Intent mainIntent = new Intent(context, MainActivity.class);
				// Required because a receiver's Context is not an Activity and cannot start one
				// into an existing task.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
			}

		} catch (Exception e) {
			Utils.Log("JPush_onReceive", e);
		}

	}

	/**
	 * The asset lives inside the APK, so it is played through its file descriptor with start
	 * offset and length rather than by path; prepare() blocks until ready, and errors are only
	 * printed.
	 */
	private void playMusic(Context context) {
		AssetManager assetManager = context.getAssets();
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor fileDescriptor = assetManager.openFd("ding.mp3");

			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
