package async;

/** Hands a task's values, error or end on to its subscriber. */
public interface Emitter<T> extends io.reactivex.rxjava3.core.Emitter<T> {
}
