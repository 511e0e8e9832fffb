/*
 * Lets a caller poll two boolean states, paused and finished.
 */
package download;

public interface PauseStateChecker {
    public boolean isPaused();
    public boolean isFinished();
}
