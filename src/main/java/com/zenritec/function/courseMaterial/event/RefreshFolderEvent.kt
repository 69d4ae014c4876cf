/*
 * Plain holder object carrying one integer array, operateIds, and nothing more.
 */
package com.zenritec.function.courseMaterial.event

class RefreshFolderEvent(val operateIds: IntArray)
