package base.fragment

/**
 * Wraps an optional message, with shared instances for empty, end-of-data, network and credential
 * errors.
 */
class Error(val msg: String? = null) {
    companion object {
        val ERROR_EMPTY = Error("找不到相关信息")
        val ERROR_DATA_NO_MORE = Error("没有更多了")
        val ERROR_NETWORK = Error("请检查网络是否可用")
        private val ERROR_CREDENTIALS = Error("登录凭证已过期,请重新登录")
    }
}
