package mediaplayer.model

interface MediaFileModel {
    /**
    Used to distinct different song files that are to be play.
     */
    fun uniqueLabel(): String
    /**
     * Returned as a plain String rather than a Uri object.
     */
    fun fileUri():String
}
