package com.bririno.bluepass.utils;

import java.util.Arrays;

public class BPMacAddress {
    /**
     * Length of the mac address when represented as a byte array.
     */
    public static final int MAC_ADDRESS_LENGTH = 6;

    /**
     * The address represented as a byte array.
     */
    private byte[] address = new byte[MAC_ADDRESS_LENGTH];

    /**
     * Constructs a new mac address instance.  The passed byte array is converted into an internal representation.
     *
     * @param address The mac address to represent.
     */
    public BPMacAddress(byte[] address) {
        this.address = Arrays.copyOf(address, MAC_ADDRESS_LENGTH);
    }

    /**
     * Generates a random mac address.
     * @return A randomly generated mac address.
     */
    public static BPMacAddress generateMac(){

        byte[] address = new byte[MAC_ADDRESS_LENGTH];

        for(int i=0; i < MAC_ADDRESS_LENGTH; i++){
            address[i] = (byte)Math.round(Math.random()*256);
        }

        return BPMacAddress.valueOf(address);
    }

    /**
     * Constructs a MacAddress from the specified long value. This value is only good up to the least significant 6 bytes, total 48
     * bits.
     *
     * @param value A Long representation of the mac address.
     * @return The equivalent mac address object.
     */
    public static BPMacAddress valueOf(long value) {
        byte[] address = {
                (byte)((value >> 5*8) & 0xff),
                (byte)((value >> 4*8) & 0xff),
                (byte)((value >> 3*8) & 0xff),
                (byte)((value >> 2*8) & 0xff),
                (byte)((value >> 1*8) & 0xff),
                (byte)((value >> 0*8) & 0xff)
        };

        return new BPMacAddress(address);
    }

    /**
     * Method to construct a mac address from the specified String value.  This value must be 12 Hex digits separated by :'s.
     *
     * @param value A String representation of the mac address.
     * @return The equivalent mac address object.
     * @throws IllegalArgumentException if the string value cannot be converted into a MAC address.
     */
    public static BPMacAddress valueOf(String value) {
        String[] hexValues = value.split(":");

        if(hexValues.length != MAC_ADDRESS_LENGTH){
            throw new IllegalArgumentException("Specified MAC Address must contain 12 hex digits" +
                    " separated pairwise by :'s.");
        }

        byte[] address = new byte[MAC_ADDRESS_LENGTH];

        for(int i=0; i < MAC_ADDRESS_LENGTH; i++){
            address[i] = (byte) Integer.parseInt(hexValues[i], 16);
        }

        return new BPMacAddress(address);
    }

    /**
     * Method to construct a mac address from the specified byte array.  This value must exactly an array of the fixed length
     *  for Mac Addresses.
     *
     * @param macAddress A byte array representation of the mac address.
     * @return The equivalent mac address object.
     * @throws IllegalArgumentException if the byte array cannot be converted into a MAC address.
     */
    public static BPMacAddress valueOf(byte[] macAddress) {
        if (macAddress.length != MAC_ADDRESS_LENGTH) {
            throw new IllegalArgumentException("the length is not 6");
        } else {
            return new BPMacAddress(macAddress);
        }
    }

    @Override
    public boolean equals(Object other) {
        if(other == this){
            return true;
        }
        if(other instanceof BPMacAddress){
            BPMacAddress otherMac = (BPMacAddress)other;
            return Arrays.equals(this.address, otherMac.address);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays hashcode is a deterministic function of the underlying array contents.
        return Arrays.hashCode(this.address);
    }

    /**
     * Broadcast addresses have all six octets set to 255: FF:FF:FF:FF:FF:FF
     *
     * @return true if this mac address is a broadcast address.
     */
    public boolean isBroadcast(){
        for(byte octet : this.address){
            if(octet-(byte)0xFF != 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Multicast addresses are all addresses with the LSB set in the first octet.
     * It also filters broadcast addresses.
     * @return true if the mac is a multicast one
     */
    public boolean isMulticast() {
        if (isBroadcast()) {
            return false;
        }
        return (address[0] & 0x1) != 0;
    }

    public int length(){
        return this.address.length;
    }

    public long toLong() {
        long returnVal = 0;

        for(int i=0; i < MAC_ADDRESS_LENGTH; i++){
            returnVal |= ((0xFF & (long)this.address[i]) << (5-i)*8);
        }

        return returnVal;
    }

    /**
     * Method to get a byte array representation of this mac address.  Values are stored with first octet at 0 index.
     * @return a byte array representation of this mac address.
     */
    public byte[] toBytes(){
        return Arrays.copyOf(this.address, this.address.length);
    }

    /**
     * String representation of the mac address.  Each octet is represented as a 2 digit Hex integer, and will be
     * separated by ':'s.
     * @return String representation of the mac address.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(byte b : address){
            if(sb.length()>0){
                sb.append(":");
            }
            sb.append(String.format("%02X", 0xFF & b));
        }
        return sb.toString();
    }
}
