package mobi.normerio.lib.system;

/**
 * The same worker pool as BackgroundTasks, under the name the media receiver uses.
 */
public class TaskExecutor extends BackgroundTasks {
}
