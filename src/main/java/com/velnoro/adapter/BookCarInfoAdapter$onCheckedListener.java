/*
 * Empty interface that declares no methods, so implementing it adds no behavior.
 */
package com.velnoro.adapter;

public interface BookCarInfoAdapter$onCheckedListener {

}
