package com.bririno.bluepass.core;

import java.nio.charset.Charset;

/**
 * The park a beacon belongs to: its brand and the installation code it advertises.
 */
public class BPPark {
    private final BPBrandType brandType;
    private final String installationCode;

    private BPPark(BPBrandType brandType, String installationCode) {
        this.brandType = brandType;
        this.installationCode = installationCode;
    }

    /**
     * The code is the text its bytes spell in BPStaticConf.ENCODING, first byte first: 41 42 43 44
     * gives "ABCD". Without a known brand or a code there is no park, and null is returned.
     */
    public static BPPark fromLEUnsigned(BPBrandType brandType, byte[] installationCode) {
        if (brandType == null || brandType == BPBrandType.UNKNOWN)
            return null;
        if (installationCode == null || installationCode.length == 0)
            return null;

        return new BPPark(brandType, new String(installationCode, Charset.forName(BPStaticConf.ENCODING)));
    }

    public BPBrandType getBrandType() {
        return brandType;
    }

    public String getInstallationCode() {
        return installationCode;
    }
}
