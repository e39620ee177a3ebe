package persistence;

/**
 * Runs persistence commands, one after another, away from the caller's thread.
 */
public interface DownloadListener {

    /**
     * DownloadConfig returns before the command runs. Results come through the command's listener.
     */
    void submit(TaskCommand command);
}
