package prop;

/** A face prop (sticker) as AppPrefs keeps it: how many files it has, where they are, and where they come from. */
public interface PropData {
    int getCount();

    String[] getPropUrls();

    String[] getDownloadUrls();
}
