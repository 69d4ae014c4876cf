/*
 * A Serializable marker type, so a payload can travel as an intent extra.
 */
package filePicker

import java.io.Serializable

interface Payload : Serializable {
}
