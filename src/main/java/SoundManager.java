/*
 * Plays sound resources through one static Player at a time, with global switches for sound and
 * vibration and a shared volume from 0 to 100. play and playWithLoop check the sound switch and
 * then stop and close whatever currentPlayer holds. They then build a new realized player with
 * createPlayer, which picks the MIME type from bits of the sound id and applies the current volume
 * before the player is started. adjustVolume changes the level in steps of ten and pushes it to
 * the playing player.
 */
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {
    public static boolean vibrationEnabled = true;
    public static boolean soundEnabled = true;
    public static Player currentPlayer = null;
    
    public static void vibrate(int time) {
        if (!vibrationEnabled) // The vibration must be allowed 
            return; 
        AppContext.display.vibrate(time);        
    }

    public static void onSoundEvent(int evtid) {
    }

    public static Player createPlayer (int soundId) { 
        Player p = null;
		String mime ="audio/x-wav";

        // Masks the type bits out of the id: a masked value of 0xb000000 opens as MIDI, 0xa000000
        // as MPEG, and any other value falls back to WAV.
        int playerType = soundId & 0x1f000000; 
        if ( playerType == 0xb000000) 
            mime = "audio/midi"; 
        else if (playerType == 0xa000000)
            mime = "audio/mpeg"; 

        // Any failure while opening or realizing is swallowed, so the caller may get null or a
        // player whose volume was not set.
        try {
			p = Manager.createPlayer(ResourceLoader.openStream(soundId), mime);
            p.realize(); 
            
            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl"); 
            if (vc != null)
                vc.setLevel(SoundManager.volume); 
        } catch (Exception e)
        { 
        }
    
        return p; 
    }

    private static Hashtable playerCache = null;

    public static void play (int soundId, boolean loop) {
   
        if (!SoundManager.soundEnabled || soundId == 0) {
            return;
        }

        SoundManager.playWithLoop(soundId, loop);
    }

    public static void playWithLoop (int soundId, boolean loop) { 
        Player p; 
   
        if (SoundManager.soundEnabled == false || soundId == 0) 
            return; 

        // The previous player is stopped and closed first, so currentPlayer tracks at most one
        // player.
        SoundManager.stopSound();                

        p = SoundManager.createPlayer(soundId);

        SoundManager.currentPlayer = p; 
 
        try { 
            if (loop) { 
                // A loop count of -1 makes the player repeat until it is stopped.
                p.setLoopCount(-1); 
            }

            p.start();
        } catch (Exception e)
            {} 
    } 

    public static void stopSound() { 
        Player pl = SoundManager.currentPlayer; 
        if(pl == null) 
            return;
        
        try { 
            pl.stop();
            pl.deallocate();
        } catch (Exception e) { 
        } 
        
        // close runs even when stop or deallocate threw, and the field is cleared so a second call
        // returns early.
        pl.close();
        SoundManager.currentPlayer = null; 
    } 

    public static int volume = 80;
 
    /**
     * Moves in steps of ten, clamped to 0..100: from the default 80, two raises give 90 and then
     * 100, and a third stays at 100.
     */
    public static void adjustVolume (boolean up) { 
        if (up) { 
            SoundManager.volume = SoundManager.volume + 10; 
            if (SoundManager.volume > 100) {
                SoundManager.volume = 100; 
            }
        } 
        else { 
            SoundManager.volume = SoundManager.volume - 10; 
            if (SoundManager.volume < 0) {
                SoundManager.volume = 0; 
            }
        } 
   
        
        try { 
            Player p = SoundManager.currentPlayer; 
            if (p != null) {               
                VolumeControl v = (VolumeControl) p.getControl("VolumeControl"); 

                if (v != null) {
                    v.setLevel(SoundManager.volume); 
                }
            } 
        } catch (Exception e) { 
        } 
    }

    public static void cancelSound(int soundId) {
    }
}
