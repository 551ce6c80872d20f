package functions;

import io.reactivex.rxjava3.functions.Consumer;

/** Takes each result of a task. */
public interface ResultConsumer<T> extends Consumer<T> {
}
