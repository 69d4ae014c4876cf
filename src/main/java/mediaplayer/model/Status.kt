/*
 * States a file can be in, reported to observers through PlayStatus.
 */
package mediaplayer.model

enum class Status {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSE,
    ERROR,
    BREAKDOWN,
    FINISH
}
