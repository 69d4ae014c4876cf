/*
 * Pairs a private Status with an optional Error; callers use the four shared states or error(),
 * the one factory that sets an Error.
 */
package base.fragment

data class NetworkState private constructor(
    private val status: Status,
    val error: Error? = null
) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        val IDLE = NetworkState(Status.IDLE)
        val ABORT = NetworkState(Status.ABORT)

        fun error(error: Error) = NetworkState(Status.FAILED, error)
    }
}
