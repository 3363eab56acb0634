/*
 * Plays one of three raw sound resources, with an optional short vibration, but only while
 * Global.mediaEffectsEnabled is set. A single MediaPlayer is kept, and currSound records which
 * resource it was created from. Asking for the same sound again restarts that player. Asking for a
 * different sound releases the player and creates a new one for that sound. The owner calls
 * release() to free the player when it is done.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

public class SoundVibro {
//Звук нажатия
	Vibrator v;
	MediaPlayer mp; 
	Context c;
	/**
	 * Holds one of the SOUND_ constants and starts as SOUND_ALERT to match the player created in
	 * the constructor.
	 */
	int currSound;
	final static int SOUND_ALERT = 0;
	final static int SOUND_NEWTHING = 1;
	final static int SOUND_SETTLED = 2;
	
	public SoundVibro(Context c){
		this.c = c;
		v=(Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		mp = MediaPlayer.create(c, R.raw.alert);
		currSound = SOUND_ALERT;
        try {
			mp.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public void sound(boolean vibrate, int calledSound){
		if(Global.mediaEffectsEnabled){
			if(vibrate) v.vibrate(70);
		// A request that arrives while a sound is still playing plays nothing new, though the
		// vibration above still runs.
		if(!mp.isPlaying()) {
	    	
	        try {
	            if(currSound == calledSound) {
	                mp.start();}
	            else {
	                switch(calledSound){
	                case SOUND_ALERT: mp.release(); mp = MediaPlayer.create(c, R.raw.alert);
	                    currSound = SOUND_ALERT; break;
	                case SOUND_NEWTHING: mp.release(); mp = MediaPlayer.create(c, R.raw.newthing);
	                    currSound = SOUND_NEWTHING; break;
	                case SOUND_SETTLED: mp.release(); mp = MediaPlayer.create(c, R.raw.settled);
	                    currSound = SOUND_SETTLED; break;
	                }
	                try {
	                    mp.prepare();
	                } catch (IllegalStateException e1) {
	                    e1.printStackTrace();
	                } catch (IOException e1) {
	                    e1.printStackTrace();
	                }
	                mp.start();
	            }
	            
	        } catch (Exception e) {
	        }
	    }
		}
		
	}

	public void release(){
		mp.release();
	}
	
	
}
