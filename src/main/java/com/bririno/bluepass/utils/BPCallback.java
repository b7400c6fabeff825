/*
 * Generic single-method callback that receives one item of type T.
 */
package com.bririno.bluepass.utils;

public interface BPCallback<T> {
    void callback(T item);
}
