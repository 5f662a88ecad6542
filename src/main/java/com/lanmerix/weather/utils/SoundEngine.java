/*
 * Plays sound assets through one shared MediaPlayer, which getInstance creates and which must
 * exist before stopSound or pauseSound is called. Each playSound call starts a background thread
 * that holds the player's lock while it checks the voice preference, stops any current sound and
 * plays the asset at "raw/" plus the file name.
 */
package com.lanmerix.weather.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanmerix.weather.data.shared.SharedPreference;

import java.io.IOException;

public class SoundEngine {
	
	static MediaPlayer sMediaPlayer;
	private static SoundEngine instance;
	
	public static SoundEngine getInstance(){
		  if(instance == null){
			  instance = new SoundEngine();
			  sMediaPlayer = new MediaPlayer();
			  }
		  return instance;
	}
	
	/**
	 * 播放声音
	 * */
	public void playSound(final String fileName,final Context context){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (sMediaPlayer) {
				// The preference defaults to on; when it is off, the try below is skipped, because
				// this unbraced if governs it.
				if(SharedPreference.getInstance().getBoolean(context, "isTurnOnTheVoice", true))
				try (AssetFileDescriptor source = context.getAssets().openFd("raw/"+fileName)) {
					
					SoundEngine.this.stopSound();
					// reset returns the player to its idle state so that a new data source can be
					// set after a previous one.
					sMediaPlayer.reset();
					sMediaPlayer.setDataSource(source.getFileDescriptor(), source.getStartOffset(),
			                source.getLength());
					sMediaPlayer.prepare(); 
					sMediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
	}
	
	public void stopSound(){
		if(sMediaPlayer.isPlaying()){
			sMediaPlayer.stop();
		}
	}
	
	public void pauseSound(){
		if(sMediaPlayer.isPlaying()){
			sMediaPlayer.pause();
		}
	}

}
