/*
 * Declares only an empty nested listener interface, with no state or methods.
 */
package com.velnoro.search.usecase;

public class SearchChannelUseCase {

    public interface OnSearchChannelListener{

    }
}
