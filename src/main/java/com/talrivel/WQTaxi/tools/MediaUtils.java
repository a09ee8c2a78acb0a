/*
 * Plays one MP3 from the app's assets at a time, sharing one static player and a busy flag across
 * all callers. A call made while isMusicPlaying is true does nothing. The flag is cleared when
 * playback completes or when opening or preparing fails, so the next call can play again.
 */
package com.talrivel.WQTaxi.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaUtils {
	public static MediaPlayer mediaPlayer;
	public static boolean isMusicPlaying = false;
	
	public static void playMusic(Context context,String filePath) {
		
		if (!isMusicPlaying) {
			isMusicPlaying = true;
			mediaPlayer = new MediaPlayer();
			AssetManager assetManager = context.getAssets();
			try {
			  // filePath names an asset without its extension; ".mp3" is appended here.
			  AssetFileDescriptor afd = assetManager.openFd(filePath+".mp3");
			  mediaPlayer.setDataSource(afd.getFileDescriptor(),
			    afd.getStartOffset(), afd.getLength());
			  afd.close();
			  mediaPlayer.prepare();
			  mediaPlayer.start();
			  // The listener is attached after start. On completion it releases the shared player,
			  // so a later playMusic call builds a fresh one.
			  mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			   @Override
			   public void onCompletion(MediaPlayer mp) {
			    mediaPlayer.stop();
			    mediaPlayer.reset();
			    mediaPlayer.release();
			    isMusicPlaying = false;
			   }
			  });
			} 
			catch (IllegalArgumentException e) {
				Utils.Log("playMusic:IllegalArgumentException",e);
			 e.printStackTrace();
			} catch (IllegalStateException e) {
				Utils.Log("playMusic:IllegalStateException",e);
			} 
			catch (IOException e) {
				Utils.Log("playMusic:IOException",e);
			} 
			catch (Exception e) {
				Utils.Log("playMusic:Exception",e);
			}
			if (!mediaPlayer.isPlaying()) { // 打开或准备失败：释放播放器，下次可以再播放
				mediaPlayer.release();
				isMusicPlaying = false;
			}
				 
	
		}
	}
}
