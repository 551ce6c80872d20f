package music;

/**
 * A song of the song search reply ("entities" of v2/song): its id, singer, name and the lyric
 * and mp3 addresses.
 */
public class SongItem {

    public String songId;
    public String singer;
    public String name;
    public String lrcUrl;
    public String mp3Url;
}
