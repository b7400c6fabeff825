/*
 * Empty class with no fields, so an instance carries no data.
 */
package com.brivemex.sdk.api.services.authentication.request;

public class Signup {
}
