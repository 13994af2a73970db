/*
 * Stand-in for the SecEase SDK's SignatureVerifyException, which no registry serves: a plain checked exception.
 */
package com.secease.cryptorole;

public class SignatureVerifyException extends Exception {
	private static final long serialVersionUID = 1L;

	public SignatureVerifyException(String message, Throwable cause) {
		super(message, cause);
	}
}
