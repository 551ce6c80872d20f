package task;

/**
 * What a pending task future that FutureRegistry holds hands back.
 */
public interface TaskResult {
}
