package com.brivemex.sdk.api.common;

/**
 * A reply whose payload is a list under "items".
 */
public class ResponseItems<T> extends Response {

    public T[] items;

}
