/*
 * An empty interface that declares no methods and places no obligations on implementers.
 */
package com.zenritec.function.configxb.view;

public interface IConfigXBGetStudentView {
}
