/*
 * Declares a generic interface that has no members of its own.
 */
package me.drakeet.multitype

interface KClassLinker<T>
