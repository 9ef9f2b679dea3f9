/*
 * Contract for objects that can start, stop and report whether they are playing.
 */
package unnamed;

public interface Playable {
    void start();
    void stop();
    boolean isPlaying();
}
