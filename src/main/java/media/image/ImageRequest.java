package media.image;

/**
 * An image to load and, once it is downloaded, the file that holds it.
 */
public class ImageRequest {
    public String path;
}
