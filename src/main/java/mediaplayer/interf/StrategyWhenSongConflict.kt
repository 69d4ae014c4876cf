/*
 * Two options a MediaPlayController takes through setHandelSongConflictStrategy.
 */
package mediaplayer.interf

enum class StrategyWhenSongConflict {
    Stop,Pause
}
