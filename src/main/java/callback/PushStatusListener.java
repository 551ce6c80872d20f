package callback;

/** Listens to the quality of a link push; the push controller holds it for the running mode. */
public interface PushStatusListener {
}
