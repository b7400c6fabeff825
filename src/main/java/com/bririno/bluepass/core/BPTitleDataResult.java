package com.bririno.bluepass.core;

/**
 * BluePass™ ticket data result
 * <p>
 * This enum holds the result codes of title operations.
 * <p>
 */
public enum BPTitleDataResult {

    /**
     * Codes must stay unique, because parse returns the first constant whose code matches.
     */
    SUCCESS((byte)-1),					//Success
    UNDEFINED((byte)-2),				//Undefined result
    LOOPS_NOT_ACTIVE((byte)-4), 		// Loops not active

    DISPLAY_STANDARD((byte)0),			//Display standard
    DIFFERENCE_TO_BE_PAID((byte)1),		//Display difference to be paid
    ALREADY_USED((byte)2), 				//Display already used
    BLACK_LISTED((byte)3),				//Display black listed
    NOT_PAID((byte)4), 					//Display problem not paid
    WRONG_GATE((byte)5),				//Display problem wrong gate
    NOT_VALID((byte)6),					//Display problem not valid
    READ_VOUCHER((byte)7),				//Display read a voucher
    NOT_ENOUGH((byte)8),				//Display credit not enough
    WRONG_PLATE_NUMBER((byte)9), 		//Display wrong plate number
    PAYMENT_CANCELED((byte)10),	 		//Payment aborted
    SUBSCRIPTION_NOT_VALID((byte)11), 	//Subscription not valid
    
    /**
     * Every code is cast to a signed byte, so new codes must stay within -128..127.
     */
    PLANT_CODE_MISMATCH((byte)100), 			//Plant code mismatch
    TITLE_FORMAT_ERROR((byte)101),  			//Title format error
    ANOTHER_TRANSACTION_IN_PROGRESS((byte)102), //Another transaction in progress
	ALARM_TICKET((byte)103),            		//Alarm Ticket
    STORE_FAILED((byte)-55),                    //Store failed
    
    /* Bluetooth results */
    BT_CONN_ERROR((byte)-54),              //BT Connection error
    BT_TIMEOUT((byte)-53),                 //BT timeout
    BT_EPROTO((byte)-52),                  //BT protocol error
    
    TITLE_VALIDATION_FAILED((byte)-51), 	//Ticket validation failed
    VALID_TITLE_AVAILBLE((byte)-50),    	//Valid ticket available
    AUTHENTICATION_FAILED((byte)-49),    	//Authentication failed
    OUT_OF_SERVICE((byte)-48),          	//Out of service
    USERABORTION((byte)-47),            	//User abortion
    
    COSTS_EXCEED_MAXIMUM_VALUE((byte)48),	// Costs exceed maximum value
    CHECKSUM_ERROR_KP_TRACE((byte)49), 	// Checksum error on KP trace
    CHECKSUM_ERROR_KP_TRACE_DP_TRACE((byte)50), 	// Checksum error on KP and DP traces
    NO_KP_TICKETS_ALLOWED((byte)51),  		// No KP tickets allowed
    CARD_REJECTED_OF_SPM((byte)52),   		// Card rejected by SPM
    CARD_NOT_EXIST_IN_SPM_ADMIN((byte)53),   	// Card does not exist in SPM admin
    CONTACT_OPERATOR((byte)54), 			// Contact operator
    ANTIPASSBACK((byte)55),   				// Antipassback
    ENTRY_OUTSIDE_ALLOWED_PERIOD((byte)56),	// Entry outside allowed period
    PARKING_FULL((byte)57),           		// Parking Full
    POOL_GROUP_FULL((byte)64),        		// Pool group full
    SECTOR_ENTRANCE_DENIED((byte)65),		// Sector entrance denied
    SECTOR_PARKTIME_VIOLATION((byte)66),    // Sector parking time violated
    SECTOR_ADB_VIOLATION((byte)67),         // Sector ADB violation
    STATION_NOT_ALLOWED((byte)68),    		// Station not allowed
    SECTOR_COUNTER_REACHED((byte)69),       // Sector counter reached
    STATION_COUNTER_LIMIT_REACHED((byte)70),// Station counter limit reached
    NO_MORE_ENTRIES((byte)71), 				// No more entries
    NO_MORE_TIME((byte)72), 			    // No more time
    VVC_ACCOUNT_BALANCE_TO_LOW((byte)73), 	// VVC account balance too low

    TICKET_FRAUD((byte)80), 			// Ticket fraud
    ALARM_TICKET_FRAUD((byte)81),		// Alarm ticket fraud
	;

    private Byte code;
    private BPTitleDataResult(Byte code) {this.code = code;}

    /**
     * Anything but -1 counts as failure, including DISPLAY_STANDARD (0) and bytes that match no
     * constant.
     */
    public static boolean failed(byte code) {
        return code != SUCCESS.code.byteValue();
    }
    
    public byte getCode() {
        return code;
    }
    
    /**
     * Linear scan. An unknown byte yields UNDEFINED, never null or an exception, so it is
     * indistinguishable from a received -2.
     */
    public static BPTitleDataResult parse(byte code) {
        for (BPTitleDataResult r: values())
            if (r.code != null && r.code == code)
                return r;
        
        return UNDEFINED;
    }
}
