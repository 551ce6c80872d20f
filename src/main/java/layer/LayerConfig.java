/*
 * Plain holder for one picture layer's settings. Its kind is fixed at construction, while index,
 * format and both sizes are set later and read back unchanged.
 */
package layer;

/** One picture layer of the push: its source kind, channel index, pixel format, and input and output size. */
public class LayerConfig {
    /**
     * Kind can't change after construction; every other field stays 0 until set.
     */
    private final int kind;
    private int index;
    private int format;
    private int inputWidth;
    private int inputHeight;
    private int outputWidth;
    private int outputHeight;

    public LayerConfig(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * Width and height are set as a pair but read back through separate getters.
     */
    public void setInputSize(int width, int height) {
        this.inputWidth = width;
        this.inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public int getInputWidth() {
        return inputWidth;
    }

    public int getInputHeight() {
        return inputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
