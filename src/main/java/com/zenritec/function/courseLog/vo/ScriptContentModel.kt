/*
 * Serializable marker type for the entries held in ScriptTitleModel.scriptContentModels.
 */
package com.zenritec.function.courseLog.vo

import java.io.Serializable

interface ScriptContentModel : Serializable
