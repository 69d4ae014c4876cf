/*
 * Empty interface that declares no methods, so implementers have nothing to provide.
 */
package com.zenritec.chatui.revision.todo.domain.repositories;

public interface TodoHistoriesRepository {
}
