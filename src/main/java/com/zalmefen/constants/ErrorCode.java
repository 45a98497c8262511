/*
 * Defines a fixed set of shared error codes, each pairing a numeric string code with its name
 * string; the codes rise in steps of ten from 100 to 240.
 */
package com.zalmefen.constants;

/**
 * 错误编码
 */
public class ErrorCode {
	/**
	 * Each constant is a single instance created when the class loads, and equals is not
	 * overridden, so a code matches only by reference to these fields.
	 */
	public final static ErrorCode MISSING_PARAMETER = new ErrorCode("100", "MISSING_PARAMETER");
	public final static ErrorCode INVALID_SLOT = new ErrorCode("110", "INVALID_SLOT");
	public final static ErrorCode PARSING_ERROR = new ErrorCode("120", "PARSING_ERROR");
	public final static ErrorCode THE_3RD_PARTY_COMPONENT = new ErrorCode("130", "THE_3RD_PARTY_COMPONENT");
	public final static ErrorCode NETWORK = new ErrorCode("140", "NETWORK");
	public final static ErrorCode UNSUPPORTED_3P_FEATURE = new ErrorCode("150", "UNSUPPORTED_3P_FEATURE");
	public final static ErrorCode INVALID_VALUE = new ErrorCode("160", "INVALID_VALUE");
	public final static ErrorCode UNMATCHED_SLOT_SIZE = new ErrorCode("170", "UNMATCHED_SLOT_SIZE");
	public final static ErrorCode IO_ERROR = new ErrorCode("180", "IO_ERROR");
	public final static ErrorCode UNKNOWN = new ErrorCode("190", "UNKNOWN");
	public final static ErrorCode PERMISSION_DENY = new ErrorCode("200", "PERMISSION_DENY");
	public final static ErrorCode TIMEOUT = new ErrorCode("210", "TIMEOUT");
	public final static ErrorCode NO_AD_AVAILABLE = new ErrorCode("220", "NO_AD_AVAILABLE");
	public final static ErrorCode INVALID_VERSION = new ErrorCode("230", "INVALID_VERSION");
	public final static ErrorCode HTML5_RECEIVE = new ErrorCode("240", "HTML5_RECEIVE");
	private String mCode;
	private String mMessage;
	
	/**
	 * The constructor is public, so further codes with any strings can be made; such an instance
	 * never equals a constant above, even with the same code and name.
	 */
	public ErrorCode(String code, String message) {
		mCode = code;
		mMessage = message;
	}
}
