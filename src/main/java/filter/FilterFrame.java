package filter;

/** A frame going through the beauty filter stages; intensity is how strongly the stages apply (0: not at all). */
public class FilterFrame {
    public float intensity;
}
