/*
 * Declares an empty listener interface that has no methods to implement.
 */
package com.velnoro.util;

public interface ObtainRemoteDataTask$OnResponceListener {
}
