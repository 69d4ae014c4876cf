/*
 * The current file with its progress and total length, emitted by playingFile().
 */
package mediaplayer.model

class PlayingFileModel(
    val mediaFileModel: MediaFileModel,
    val currentProgress: Long,
    val totalLength: Long
)
