/*
 * Video resolutions, each carrying an integer code from 1 to 3 returned by getValue.
 */
package app.pk2;

public enum VideoResolution {
    Video_540(0x01), Video_720(0x02), Video_1080(0x03);

    int value;

    VideoResolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
