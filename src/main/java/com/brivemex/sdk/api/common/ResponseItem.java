package com.brivemex.sdk.api.common;

/**
 * A reply whose payload is one object under "item".
 */
public class ResponseItem<T> extends Response {

    public T item;

}
