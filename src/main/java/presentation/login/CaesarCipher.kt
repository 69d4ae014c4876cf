/*
 * Shifts every character up or down by the same fixed key, so decode undoes encode.
 */
package presentation.login

private var key = 10

//加key位
fun encode(srcCode: String): String {

    val strToChars = srcCode.toCharArray()
    val stringBuffer = StringBuffer()
    for (ch in strToChars) {
        // With key 10, "ab" becomes "kl".
        stringBuffer.append((ch.plus(key)))
    }
    return stringBuffer.toString()
}

//减key位
fun decode(srcCode: String): String {

    val strToChars = srcCode.toCharArray()
    val stringBuffer = StringBuffer()
    for (ch in strToChars) {
        stringBuffer.append((ch.minus(key)))
    }
    return stringBuffer.toString()
}
