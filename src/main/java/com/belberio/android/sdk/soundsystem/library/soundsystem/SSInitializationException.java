package com.belberio.android.sdk.soundsystem.library.soundsystem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Exception thrown by the SoundSystem when an error occured during the initialization.
 */
public class SSInitializationException extends Exception
{

    // **********************************
    //
    //      FIELDS
    //
    // **********************************

    public static final String LOAD_ERROR_AVCODEC_SEND_PACKED = "cannot locate symbol \"avcodec_send_packet\"";
    /**
     * Each message fragment is matched with contains() against the UnsatisfiedLinkError message,
     * and its id is what getErrorId returns.
     */
    public static final int LOAD_ERROR_AVCODEC_SEND_PACKED_ID = 0;

    public static final String LOAD_ERROR_HAS_TEXT_RELOCATIONS = "has text relocations";
    public static final int LOAD_ERROR_HAS_TEXT_RELOCATIONS_ID = 1;


    public static final String LOAD_ERROR_EMPTY_MISSING_DT_HASH = "empty/missing DT_HASH";
    public static final int LOAD_ERROR_EMPTY_MISSING_DT_HASH_ID = 2;



    /**
     * The annotation only marks fields and parameters that hold one of the LOAD_ERROR_*_ID values;
     * nothing checks the values at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface SSInitializationExceptionId {}

    @SSInitializationExceptionId
    private int mExceptionId;


    // **********************************
    //
    //      CONSTRUCTION METHODS
    //
    // **********************************

    /**
     * Constructs a SSInitializationException with the specified detail message.
     * @param message the detail message.
     * @param id the id of the exception. {@link #getErrorId()}
     */
    public SSInitializationException(String message, @SSInitializationExceptionId int id)
    {
        super(message);
        // The id is stored unchecked, so a caller can pass a value outside 0 to 2.
        mExceptionId = id;
    }





    @SSInitializationExceptionId
    public int getErrorId()
    {
        return mExceptionId;
    }


}
