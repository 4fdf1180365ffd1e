/*
 * Plays short raw sound resources as feedback for pickups, timeouts and scan outcomes. Each method
 * creates its own MediaPlayer, sets both channels to full volume and starts playback. No reference
 * to the player is kept. The shared completion listener is what releases each player after it
 * finishes, so it must be attached before start.
 */
package com.brilarix.express.util.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.brilarix.express.R;
import com.brilarix.express.util.common.Constants;

/**
 * Desc：声音 util
 */
public final class SoundUtils {

	/**左声道音量*/
	public static final float LEFT_VOLUME = 1.0f;
	/**右声道音量*/
	public static final float RIGHT_VOLUME = 1.0f;
	/**播放结束后释放播放器*/
	private static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener() {
		// One listener instance serves every player and releases whichever player has just
		// finished.
		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	};
	
	/**
	 * 功能：揽件声音
	 * @param context
	 */
	public static final void playerOrderGetWav(Context context){
		MediaPlayer mp = MediaPlayer.create(context, R.raw.order_get);
		// The listener is attached before start so the player is released once playback completes.
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
		mp.start();
	}
	
	/**
	 * 功能：已超时声音
	 * @param context
	 */
	public static final void playerOrderTimeOutWav(Context context){
		MediaPlayer mp = MediaPlayer.create(context, R.raw.order_time_out);
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
		mp.start();
	}
	
	/**
	 * 功能：扫描错误声音
	 * 
	 * @param context
	 */
	public static final void playerScanErrWav(Context context) {
		MediaPlayer mp = MediaPlayer.create(context, R.raw.scan_err);
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
		mp.start();
	}

	/**
	 * 功能：扫描成功/拍照
	 * 
	 * @param context
	 */
	public static final void playerScanOkWav(Context context, int whichKey) {

		// whichKey 1 selects the camera shutter sound; any other value selects scan_ok.
		int voiceId = 0;
		if (1 == whichKey) {
			voiceId = R.raw.camera;
		} else {
			voiceId = R.raw.scan_ok;
		}
		MediaPlayer mp = MediaPlayer.create(context, voiceId);
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
		mp.start();
	}
	
	/**
	 * 功能：扫描重复声音
	 * @param context
	 */
	public static final void playerScanRepeatWav(Context context){
		MediaPlayer mp = MediaPlayer.create(context, R.raw.scan_repeat);
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
		mp.start();
	}

	/**
	 * 功能：扫描成功/扫描失败
	 * 
	 * @param context
	 */
	public static final void playerScanGanOkWav(Context context, int whichKey) {
		// Here whichKey 1 selects the error sound and any other value selects scan_gan_cs, the
		// opposite of playerScanOkWav, where 1 means camera.
		int voiceId = 0;
		if (1 == whichKey) {
			voiceId = R.raw.scan_err;
		} else {
			voiceId = R.raw.scan_gan_cs;
		}
		MediaPlayer mp = MediaPlayer.create(context, voiceId);
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
		mp.start();
	}

	/**
	 * 功能：扫描
	 * 
	 * @param context
	 * @param scanVoiceEnum 扫描声音枚举
	 */
	public static final void playScanWav(Context context, Constants.ScanVoiceEnum scanVoiceEnum) {
		//扫描拍照声音 
		int voiceId = R.raw.camera;

		// The camera sound is kept for any enum value other than OK and FAIL, including null.
		if(scanVoiceEnum==Constants.ScanVoiceEnum.ENUM_SCAN_VOICE_OK){
			//扫描成功声音 
			voiceId = R.raw.scan_gan_cs;
		}else if(scanVoiceEnum==Constants.ScanVoiceEnum.ENUM_SCAN_VOICE_FAIL){
			//扫描错误声音 
			voiceId = R.raw.scan_err;
		}
		
		MediaPlayer mp = MediaPlayer.create(context, voiceId);
		mp.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
		// The listener is set here after the volume, but both calls come before start, so release
		// behaves as in the other methods.
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.start();
	}
}
