/*
 * Holds two values of possibly different types in final public fields.
 */
package com.bririno.bluepass.utils;

public class BPPair<T, U> {
    public final T t;
    public final U u;

    public BPPair(T t, U u) {
        this.t = t;
        this.u = u;
    }
}
