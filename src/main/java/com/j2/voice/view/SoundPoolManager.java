/*
 * Loads twelve keypad sounds from raw resources into a SoundPool on the ring stream and plays one
 * by number, at a volume scaled to the current ring volume. init or reInit must run before
 * playSound. It releases any earlier pool and reloads every sample, and playSound stays silent
 * until the load-complete callback has set the loaded flag. The class also reports the ringer mode
 * as a SOUND_PRFILE and vibrates the device, through system services fetched in the constructor.
 */
package com.j2.voice.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

public class SoundPoolManager {

	private static final String TAG = "SoundPoolSoundManager";

	/**
	 * Sound numbers accepted by playSound: values 0 to 11 map to the sample IDs below, and any
	 * other value plays nothing.
	 */
	public static final int SOUND_ZERO = 0;
	public static final int SOUND_ONE = 1;
	public static final int SOUND_TWO = 2;
	public static final int SOUND_THREE = 3;
	public static final int SOUND_FOUR = 4;
	public static final int SOUND_FIVE = 5;
	public static final int SOUND_SIX = 6;
	public static final int SOUND_SEVEN = 7;
	public static final int SOUND_EIGHT = 8;
	public static final int SOUND_NINE = 9;
	public static final int SOUND_STAR = 10;
	public static final int SOUND_POUND = 11;
	/**
	 * Sample IDs returned by SoundPool.load are valid only for the pool that returned them, so
	 * init reassigns every one of them on each new pool.
	 */
	private SoundPool soundPool;
	private int soundZero;
	private int soundOne;
	private int soundTwo;
	private int soundThree;
	private int soundFour;
	private int soundFive;
	private int soundSix;
	private int soundSeven;
	private int soundEight;
	private int soundNine;
	private int soundStar;
	private int soundPound;
	/**
	 * Set to true by the load-complete listener; playSound checks it so nothing plays before a
	 * sample has finished loading.
	 */
	private boolean loaded = false;
	private Context context;
	private AudioManager mgr;
	private Vibrator vibrator;
	private AudioManager audio;

	public enum SOUND_PRFILE {NORMAL,SILENCE,VIBRATE}
	public SoundPoolManager(Context context) {
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void reInit() {
		init();
	}

	public void init() {
		Log.d(TAG, "Initializing new SoundPool");
		// Releasing first keeps repeated init calls from holding more than one pool, and it makes
		// the old sample IDs invalid.
		release();
		// At most two sounds play at once on the ring stream, so a further play call makes the
		// pool stop one of the running streams.
		soundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
		soundZero = soundPool.load(context, R.raw.dtmf0, 1);
		soundOne = soundPool.load(context, R.raw.dtmf1, 1);
		soundTwo = soundPool.load(context, R.raw.dtmf2, 1);
		soundThree = soundPool.load(context, R.raw.dtmf3, 1);
		soundFour = soundPool.load(context, R.raw.dtmf4, 1);
		soundFive = soundPool.load(context, R.raw.dtmf5, 1);
		soundSix = soundPool.load(context, R.raw.dtmf6, 1);
		soundSeven = soundPool.load(context, R.raw.dtmf7, 1);
		soundEight = soundPool.load(context, R.raw.dtmf8, 1);
		soundNine = soundPool.load(context, R.raw.dtmf9, 1);
		soundStar = soundPool.load(context, R.raw.dtmfs, 1);
		soundPound = soundPool.load(context, R.raw.dtmfpound, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				loaded = true;
			}
		});
		Log.d(TAG, "SoundPool initialized");
	}

	public void release() {
		if (soundPool != null) {
			Log.d(TAG, "Closing SoundPool");
			soundPool.release();
			soundPool = null;
			Log.d(TAG, "SoundPool closed");
		}
	}

	public void playSound(int sound) {
		if (soundPool != null && loaded == true) {
			Log.d(TAG, "Playing Sound " + sound);
			// Volume is read on each call, so a change to the ring volume applies at once; for
			// example, ring volume 5 of a maximum 7 gives 5/7 ≈ 0.71 for both channels.
			mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_RING);
			float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_RING);
			float streamVolume = streamVolumeCurrent / streamVolumeMax;
			AppLog.showLogD("LOG_TAG", "Stream Volume Sound is this"
					+ streamVolume);
			// Each branch plays its sample with priority 1, no looping (0) and normal playback
			// rate (1.0).
			if (sound == 0)
				soundPool.play(soundZero, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 1)
				soundPool.play(soundOne, streamVolume, streamVolume, 1, 0, 1.0f);
			if (sound == 2)
				soundPool.play(soundTwo, streamVolume, streamVolume, 1, 0, 1.0f);
			if (sound == 3)
				soundPool.play(soundThree, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 4)
				soundPool.play(soundFour, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 5)
				soundPool.play(soundFive, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 6)
				soundPool.play(soundSix, streamVolume, streamVolume, 1, 0, 1.0f);
			if (sound == 7)
				soundPool.play(soundSeven, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 8)
				soundPool.play(soundEight, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 9)
				soundPool.play(soundNine, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 10)
				soundPool.play(soundStar, streamVolume, streamVolume, 1, 0,
						1.0f);
			if (sound == 11)
				soundPool.play(soundPound, streamVolume, streamVolume, 1, 0,
						1.0f);
		}
	}
	
	public SOUND_PRFILE getCurrentSoundProfile()
	{
		SOUND_PRFILE soundProfile;
		// Ringer modes other than the three known ones fall back to NORMAL.
		switch (audio.getRingerMode()) 
		{
        case AudioManager.RINGER_MODE_SILENT:
        	soundProfile = SOUND_PRFILE.SILENCE;
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
        	soundProfile = SOUND_PRFILE.VIBRATE;
            break;
        case AudioManager.RINGER_MODE_NORMAL:
        	soundProfile = SOUND_PRFILE.NORMAL;
            break;
        default:
        	soundProfile = SOUND_PRFILE.NORMAL;
		}
		return soundProfile;
	}
	
	 public void vibrateDevice()
	    {
	         vibrator.vibrate(1000); // duration in milli sec 
	         
	    }

}
