/*
 * Holds an account name and a member id, both nullable.
 */
package com.data.network.model

class AccountData(val account:String?,
                  val memberid:Int?) {
}
