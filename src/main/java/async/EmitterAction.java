package async;

/** The work of a task: it emits its values through the emitter. */
public interface EmitterAction<T> {
    void subscribe(Emitter<T> emitter) throws Exception;
}
