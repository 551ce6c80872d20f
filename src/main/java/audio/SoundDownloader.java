package audio;

import download.DownloadCallback;

/** Fetches the sound file of a voice message to a local path. */
public interface SoundDownloader {

    void download(String path, DownloadCallback listener);
}
