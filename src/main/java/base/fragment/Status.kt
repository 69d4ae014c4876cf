package base.fragment

/**
 * Each value except FAILED maps to one shared NetworkState constant. FAILED is only reached
 * through error().
 */
enum class Status {
    RUNNING,//运行中
    IDLE,//空闲,初始化状态
    SUCCESS,//成功
    FAILED,//失败
    ABORT,//终止
}
