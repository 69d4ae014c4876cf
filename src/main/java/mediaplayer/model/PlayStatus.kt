/*
 * Pairs a media file with its Status, as playStatus() emits it.
 */
package mediaplayer.model

class PlayStatus(val mediaFileModel: MediaFileModel, val status: Status)
