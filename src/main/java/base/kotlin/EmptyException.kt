/*
 * Declares a Throwable subclass that carries no message or cause.
 */
package base.kotlin

class EmptyException:Throwable()
