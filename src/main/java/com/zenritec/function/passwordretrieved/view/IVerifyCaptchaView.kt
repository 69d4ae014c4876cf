/*
 * Declares an empty view interface with no members to implement.
 */
package com.zenritec.function.passwordretrieved.view

interface IVerifyCaptchaView {
}
