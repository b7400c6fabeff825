package com.brivemex.sdk.api.services.accessautomation.request.command

import com.brivemex.sdk.api.services.accessautomation.response.CommandDTO

/**
 * Command body with the code alone; SetParameterCommandRequest adds a payload.
 */
data class CommandRequest(
    val code: CommandDTO.Code
)
