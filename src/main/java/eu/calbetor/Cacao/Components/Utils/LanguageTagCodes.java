package eu.calbetor.Cacao.Components.Utils;

/** 
 * Defines the language tag codes as integer flag constants.
 */

public interface LanguageTagCodes {

    // Primary types
    
    public static final int LT_ISO639        = (1<<0); // ISO 639 language code
    /**
     * Every other constant here is one distinct bit, so codes combine with | and are tested with
     * &.
     */
    public static final int LT_PRIVATE_USE   = (1<<1); // Private use tag

    // Extra flags
    
    public static final int LT_ISO3166       = (1<<4); // ISO 3166 country code
    public static final int LT_DEFAULT       = (1<<8); // default language only one code is needed
    
    // The following are reserved for future use

    public static final int LT_EXTRA         = (1<<7); // Reserved for future use
    
    // Software specific flags

    public static final int LT_MULTIPLE      = (1<<10); // LT supplied as languages seperated by ":" colon
    public static final int LT_UNDETERMINED  = (1<<9);  // undetermined language, i.e. no specified language

    // IANA specified flags

    public static final int LT_IANA          = 4132;    // LT defined by IANA 
    /**
     * LT_IANA above is not a single bit: 4132 = 4096 + 32 + 4, bits 12, 5 and 2, shared with no
     * other constant. Test it with (x & LT_IANA) == LT_IANA.
     */
    public static final int LT_IANA_DEPRECATED= (1<<13); // LT defined by IANA but deprecated, avoid use 

    public static final int LT_LOCAL_USE    =  (1<<11); // User specified defined language code
    
    public static final int LT_ILLEGAL  =      (1<<15);  // illegal or undefined language


}
