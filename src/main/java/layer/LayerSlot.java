package layer;

/** The two picture layers the engine composes: the main picture and the auxiliary one. */
public enum LayerSlot {
    MAIN,
    AUX
}
