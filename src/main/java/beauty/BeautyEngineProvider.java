/*
 * Hands out the single BeautyEngineImpl instance as the BeautyEngine.
 */
package beauty;

public final class BeautyEngineProvider {

    public static BeautyEngine getEngine() {
        return BeautyEngineImpl.getInstance();
    }

}
