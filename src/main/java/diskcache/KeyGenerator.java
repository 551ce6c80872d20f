package diskcache;

public interface KeyGenerator {
    /**
     *Generate the cache key for the given url
     *
     *@param url the url to generate the key for
     *@return the key of the url
     */
    String generate(final String url);
}
