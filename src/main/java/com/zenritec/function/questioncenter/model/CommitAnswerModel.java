/*
 * Data type implementing Imprescriptible that declares no fields or methods.
 */
package com.zenritec.function.questioncenter.model;

import com.data.network.model.Imprescriptible;

public class CommitAnswerModel implements Imprescriptible {
}
