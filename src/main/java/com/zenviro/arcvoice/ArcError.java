package com.zenviro.arcvoice;

/**
 * Errors are reported through handler callbacks, never thrown. A failed SDK request still returns
 * normally and delivers one of these codes, at once or later, to the handler for that feature.
 */
public enum ArcError {

    /** Returned when we are not connected to the network. */
    NO_NETWORK,

    /** Returned when a call attempt failed. */
    CALL_FAILED,

    /** Returned when the provided credentials are invalid. */
    INVALID_CREDENTIALS,

    /** Returned when a join group request fails. */
    JOIN_GROUP_FAILED,

    /** Returned when a network operation times out.*/
    TIMEOUT,

    /** Returned when a filepath passed to the SDK does not represent a valid filesystem path to file to be used */
    INVALID_FILE,

    /** Returned when a userId passed to the SDK is null or empty */
    INVALID_USER_ID,

    /** Returned when a groupId passed to the SDK is null or empty */
    INVALID_GROUP_ID,

    /** Returned when an audio message to be sent is too long */
    AUDIO_MESSAGE_TOO_LARGE,

    /** Returned when a client attempts to start a call while it is already recording an audio message */
    CANNOT_CALL_WHILE_RECORDING,

    /** Returned when a client attempts to record an audio message while in an ongoing call */
    CANNOT_RECORD_WHILE_ON_CALL,

    /** Returned when there is an issue downloading a file from the server */
    DOWNLOAD_FAILURE,

    /** Returned when there is an issue uploading a file to the server */
    UPLOAD_FAILURE,

    /** Returned when an invalid url is passed to the sdk **/
    INVALID_URL,

    /** Returned when an audio conversion failed **/
    CONVERSION_FAILURE
}
