/*
 * Holds one video's id, title, url and thumb, all non-null strings.
 */
package com.brivemex.sdk.api.services.accessautomation.response

data class MultimediaVideoDTO(
    val id: String,
    val title: String,
    val url: String,
    val thumb: String
)
