/*
 * Holds a non-null success integer and declares the type Imprescriptible.
 */
package com.data.network.model.studyRule

import com.data.network.model.Imprescriptible

class SaveStudyRuleResponse(
    val success:Int
) : Imprescriptible
