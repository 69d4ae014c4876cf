/*
 * Serializable marker shared by ScriptTitleModel and StudentReplyOutlineModel entries.
 */
package com.zenritec.function.courseLog.vo

import java.io.Serializable

interface CourseScriptOutlineModel : Serializable
