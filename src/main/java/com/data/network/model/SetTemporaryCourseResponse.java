/*
 * Extends raw Model without adding fields; SetTemporaryCourse returns it.
 */
package com.data.network.model;

public class SetTemporaryCourseResponse extends Model{
}
