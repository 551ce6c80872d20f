package controller;

/** Controls the panels of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class PanelController {
}
