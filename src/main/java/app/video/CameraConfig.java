/*
 * Camera capture settings made through a builder. The builder starts at 1920 by 1080, 15 frames
 * per second, portrait, front-facing and AUTO input. Only facing and orientation can be changed
 * before build, and createDefault builds with every default.
 */
package app.video;

public final class CameraConfig {
    public enum Facing {
        FRONT,
        BACK,
    }
    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }
    public enum InputMode {
        AUTO,
        TOUCH
    }

    /**
     * Size and frame rate are public and not final, so they can be changed after build, unlike
     * facing, orientation and input.
     */
    public int width;
    public int height;
    public final Orientation orientation;
    public final Facing facing;
    public final InputMode input;
    public int frameRate;
    public static final Facing DEFAULT_FACING = Facing.FRONT;
    public static final Orientation DEFAULT_ORIENTATION = Orientation.PORTRAIT;
    public static final InputMode DEFAULT_INPUT = InputMode.AUTO;

    /**
     * Private, so every instance comes from the builder.
     */
    private CameraConfig(final CameraConfigBuilder input) {
        this.width = input.width;
        this.height = input.height;
        this.orientation = input.orientation;
        this.frameRate = input.frameRate;
        this.facing = input.facing;
        this.input = input.input;
    }

    public static CameraConfig createDefault() {
        return new CameraConfigBuilder().build();
    }

    public static class CameraConfigBuilder {
        private int width = 1920;
        private int height = 1080;
        private int frameRate = 15;
        private Orientation orientation = DEFAULT_ORIENTATION;
        private Facing facing = DEFAULT_FACING;
        private InputMode input = DEFAULT_INPUT;

        public CameraConfig build() {
            return new CameraConfig(this);
        }

        public CameraConfigBuilder setFacing(Facing facing) {
            this.facing = facing;
            return this;
        }
        public CameraConfigBuilder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
