package base.kotlin

/**
 * 服务端定义的异常
 */
class ServerException:Throwable()
