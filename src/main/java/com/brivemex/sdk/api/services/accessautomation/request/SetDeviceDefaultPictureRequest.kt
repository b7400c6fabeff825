/*
 * Body holding a single integer picture index, set once at construction.
 */
package com.brivemex.sdk.api.services.accessautomation.request

data class SetDeviceDefaultPictureRequest(
    val pictureIndex: Int
)
