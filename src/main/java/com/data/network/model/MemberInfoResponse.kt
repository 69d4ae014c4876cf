package com.data.network.model

/**
 * 用户信息
 * 账号纬度信息
 */
class MemberInfoResponse {

    /**
     * Non-null, so it reads 0 rather than null when unset.
     */
    var integralCount:Int=0//积分总数
}
