package popup;

/** Controls the popups shown over a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class PopupController {
}
