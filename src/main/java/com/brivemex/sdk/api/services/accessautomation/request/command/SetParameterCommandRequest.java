/*
 * Command body that sets one device parameter: the code is fixed to SET_PARAMETER and the payload
 * pairs the parameter with its value.
 */
package com.brivemex.sdk.api.services.accessautomation.request.command;

import com.brivemex.sdk.api.services.accessautomation.response.CommandDTO;

public class SetParameterCommandRequest {

    private CommandDTO.Code code;
    private Payload payload;

    public class Payload {
        private final CommandDTO.Parameter name;
        private final Object value;

        Payload(CommandDTO.Parameter name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    public SetParameterCommandRequest(CommandDTO.Parameter parameter, Object value) {
        code = CommandDTO.Code.SET_PARAMETER;
        // A Boolean becomes 1 when it is Boolean.TRUE and 0 otherwise. Any other value, including
        // null, passes through as given.
        payload = value instanceof Boolean ? new Payload(parameter, (value == Boolean.TRUE ? 1 : 0)) : new Payload(parameter, value);
    }
}
