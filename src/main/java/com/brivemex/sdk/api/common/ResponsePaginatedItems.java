package com.brivemex.sdk.api.common;

/**
 * A reply whose payload is one page of a list, under "page". Gson binds T from the subclass, so
 * page.items is an array of the element class.
 */
public class ResponsePaginatedItems<T> extends Response {

    public Page<T> page;

    public static class Page<T> {

        public T[] items;

    }

}
