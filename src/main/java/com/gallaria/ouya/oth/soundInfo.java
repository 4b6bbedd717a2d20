/*
 * Pairs a MediaPlayer with its last set volume, which MediaPlayer cannot report.
 */
package com.gallaria.ouya.oth;

import android.media.MediaPlayer;

class soundInfo
{
    MediaPlayer _mp3;
    float       _volume;
}
