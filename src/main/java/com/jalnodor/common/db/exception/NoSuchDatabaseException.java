/*
 * Unchecked exception with a no-message constructor and one that passes its message to
 * RuntimeException.
 */
package com.jalnodor.common.db.exception;

public class NoSuchDatabaseException extends RuntimeException {

	private static final long serialVersionUID = 6912112019704565357L;

	public NoSuchDatabaseException() {

	}

	public NoSuchDatabaseException(String msg) {
		super(msg);
	}

}
