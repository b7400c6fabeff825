/*
 * Pairs a multimedia section's id with its title, both non-null.
 */
package com.brivemex.sdk.api.services.accessautomation.response

data class MultimediaSectionDTO(
    val id: String,
    val title: String
)
