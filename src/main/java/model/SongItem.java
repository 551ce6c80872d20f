package model;

import java.io.File;

import app.common.AppPaths;

/**
 * A song of the song-request list: from the server (songId, singer, name, lyric and mp3 urls) or a
 * downloaded file named "title#####artist#####songId#####count.mp3" in the download folder, with
 * its lyric saved as "songId.lrc" beside it. status is 1 while its download is asked for.
 */
public class SongItem {
    public String songId;
    public String singer;
    public String name;
    public String lrcUrl;
    public String mp3Url;
    public String title;
    public String artist;
    public int count;
    public int status;

    public String getSongPath() {
        return AppPaths.downloadPath + File.separator + title + "#####" + artist + "#####" + songId + "#####" + count + ".mp3";
    }

    public String getLyricPath() {
        return AppPaths.downloadPath + File.separator + songId + ".lrc";
    }

    public boolean isDownloaded() {
        return new File(getSongPath()).exists();
    }
}
