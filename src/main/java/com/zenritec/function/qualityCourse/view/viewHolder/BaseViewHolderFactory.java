/*
 * Empty abstract base type; it declares no members or behaviour.
 */
package com.zenritec.function.qualityCourse.view.viewHolder;

public abstract class BaseViewHolderFactory {
}
