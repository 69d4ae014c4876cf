/*
 * Empty class that declares no fields or methods of its own.
 */
package com.data.network.model;

public class BaseModel {

}
