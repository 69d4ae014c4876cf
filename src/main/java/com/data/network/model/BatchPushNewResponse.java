/*
 * Extends raw Model without adding fields, so it carries only data, code, success and msg.
 */
package com.data.network.model;

public class BatchPushNewResponse extends Model{

}
