package com.lorvatix.certappkit;

/**
 * Stand-in for the second CA kit's exception: an error code and the kit's message.
 */
public class CertAppKitException extends Exception {

	private static final long serialVersionUID = 1L;

	private final long code;

	public CertAppKitException(long code, String message) {
		super(message);
		this.code = code;
	}

	/** "code: message", the form the callers compare */
	@Override
	public String toString() {
		return code + ": " + getMessage();
	}
}
