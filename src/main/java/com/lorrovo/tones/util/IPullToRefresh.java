/*
 * Declares an empty generic interface that asks no methods of its implementers.
 */
package com.lorrovo.tones.util;

public interface IPullToRefresh<T> {
}
