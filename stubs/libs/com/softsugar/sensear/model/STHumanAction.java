// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.model;

/** What the detector found in a frame: the stand-in finds no faces. */
public class STHumanAction {
    private final Face[] faces = new Face[0];

    public Face[] getFaces() {
        return faces;
    }

    /** One detected face. */
    public static class Face {
        private final Points face;

        public Face(Points face) {
            this.face = face;
        }

        public Points getFace() {
            return face;
        }
    }

    /** The key points of a face. */
    public static class Points {
        private final STPoint[] points;

        public Points(STPoint[] points) {
            this.points = points;
        }

        public STPoint[] getPoints_array() {
            return points;
        }
    }
}
