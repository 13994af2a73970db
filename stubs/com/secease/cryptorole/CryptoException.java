/*
 * Stand-in for the SecEase SDK's CryptoException, which no registry serves: a plain checked exception.
 */
package com.secease.cryptorole;

public class CryptoException extends Exception {
	private static final long serialVersionUID = 1L;

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
