/*
 * Keeps a shared list of MediaPlayer objects, one per loaded asset, and gives callers the list
 * index as the track handle. Play, timed play, stop and volume requests only post tagged Messages
 * to the handler of AllegroActivity.Self. The lowercase methods of the same names act on the
 * player directly, as do Is_playing, Set_loop and Get_volume. InitialAudioInterface must run
 * before any load because the list starts null.
 */
package com.gallaria.ouya.oth;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import java.util.LinkedList;

public class AudioInterface
{
    
    static protected LinkedList<soundInfo> m_mp3s = null;
    static public void InitialAudioInterface()
    {
        m_mp3s = new LinkedList<soundInfo>();
    }
    
    static public void Play_music(int music,boolean loop)
    {
        Message msg = new Message();
        msg.obj = "play_music";
        
        Bundle bundle = new Bundle();
        bundle.putInt("music",music);
        bundle.putBoolean("loop",loop);
        msg.setData(bundle);
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public int Load_music(String filename)
    {  
        System.out.println("[Load_music]: "+filename);
        MediaPlayer mp = new MediaPlayer();
        try
        {
            // The asset is opened as a descriptor slice, so the player reads from an offset and
            // length inside the package file.
            AssetFileDescriptor fd = AllegroActivity.Self.getAssets().openFd(filename);
            mp.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
            fd.close();
            mp.setVolume(1.0f, 1.0f);
            mp.prepare();
        }
        catch (Exception E) { System.out.println(E.getMessage()); }
        // If opening or preparing threw, the message was printed and this unprepared player is
        // still stored, so the caller still gets an index.
        soundInfo info = new soundInfo();
        info._mp3 = mp;
        info._volume = 1.0f;
        m_mp3s.add(info);
        // Handles are list positions: the first load returns 0 and the third returns 2.
        return m_mp3s.size() - 1;
    }
    
    static public void Unload_music(int music)
    {
        // Only logs; the entry stays in the list, so every index handed out earlier stays valid.
        System.out.println("[UnLoad_music]");
    }
    
    static public void Play_music_at_time(int music,double time,boolean loop)
    {
        Message msg = new Message();
        msg.obj = "play_music_ontime";
        
        Bundle bundle = new Bundle();
        bundle.putInt("music",music);
        bundle.putDouble("time",time);
        bundle.putBoolean("loop",loop);
        msg.setData(bundle);
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public void Stop_music(int music)
    {
        Message msg = new Message();
        msg.obj = "stop_music";
        
        Bundle bundle = new Bundle();
        bundle.putInt("music",music);
        msg.setData(bundle);
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public boolean Is_playing(int music)
    {
        // An out-of-range handle throws IndexOutOfBoundsException from the list.
        MediaPlayer mp = m_mp3s.get(music)._mp3;
        return mp.isPlaying();
    }
    
    static public float Get_volume(int music)
    {
        soundInfo info = m_mp3s.get(music);
        // Returns the cached value, which only set_volume changes after loading.
        return info._volume;
    }
    
    static public void Set_volume(int music,float volume)
    {
        Message msg = new Message();
        msg.obj = "set_volume";
        
        Bundle bundle = new Bundle();
        bundle.putInt("music",music);
        bundle.putFloat("volume",volume);
        msg.setData(bundle);
        AllegroActivity.Self.getHandler().sendMessage(msg);
    }
    
    static public void Set_loop(int music,boolean loop)
    {
        MediaPlayer mp = m_mp3s.get(music)._mp3;
        mp.setLooping(loop);
    }
    
    static public void play_music(int music,boolean loop)
    {
        System.out.println("[PlayMusic]: "+music);
        MediaPlayer mp = m_mp3s.get(music)._mp3;
        try
        {
            mp.setLooping(loop);
            mp.start();
        }
        catch (Exception e)
        {
            System.out.print(e.toString());
        }
    }
    
    static public void play_music_at_time(int music,double time,boolean loop)
    {
        MediaPlayer mp = m_mp3s.get(music)._mp3;
        mp.setLooping(loop);
        // Time is in seconds and seekTo takes milliseconds, so 2.5 becomes 2500; the cast drops
        // fractions of a millisecond.
        mp.seekTo((int)(time*1000));
        mp.start();
    }
    
    static public void stop_music(int music)
    {
        System.out.println("[StopMusic]: "+music);
        MediaPlayer mp = m_mp3s.get(music)._mp3;
        mp.stop();
    }
    
    static public void set_volume(int music,float volume)
    {
        soundInfo info = m_mp3s.get(music);
        info._mp3.setVolume(volume, volume);
        // The volume is cached here because Get_volume reads it back from this field.
        info._volume = volume;
    }

}
