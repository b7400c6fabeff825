/*
 * Request body for logging in with a social-network provider token, posted to the same login path
 * as password login.
 */
package com.brivemex.sdk.api.services.authentication.request;

import com.brivemex.sdk.api.JWSdkAPI;

public class LoginWithSN {
    private SNProvider provider;
    private String providerToken;
    private String providerTokenSecret;
    /**
     * Taken from the global SDK configuration at construction; later configuration changes do not
     * reach an existing instance, and no setter exists.
     */
    private String scope = JWSdkAPI.INSTANCE.getConfiguration().getScope().getId();

    public SNProvider getProvider() {
        return provider;
    }

    public String getProviderToken() {
        return providerToken;
    }

    public String getProviderTokenSecret() {
        return providerTokenSecret;
    }

    public String getScope() {
        return scope;
    }

    public void setProvider(SNProvider provider) {
        this.provider = provider;
    }

    public void setProviderToken(String providerToken) {
        this.providerToken = providerToken;
    }

    public void setProviderTokenSecret(String providerTokenSecret) {
        this.providerTokenSecret = providerTokenSecret;
    }
}
