/*
 * Maps an integer player type to a new controller instance and throws IllegalArgumentException for
 * unknown types.
 */
package mediaplayer

import mediaplayer.interf.MediaPlayController

class PlayerProvider {
    companion object {
        /**
         * The only type accepted, yielding ConcreteIjkPlayer.
         */
        val IJKPLAYER = 0

        fun provide(playerType: Int): MediaPlayController {
            return when (playerType) {
                IJKPLAYER
                -> ConcreteIjkPlayer()
                else -> throw IllegalArgumentException("There was no expected player found")
            }
        }
    }

}
