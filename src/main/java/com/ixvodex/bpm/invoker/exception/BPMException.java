/*
 * Checked exception whose message drops all text up to and including the last "Exception: "
 * marker, such as the class-name prefix of a wrapped cause.
 */
package com.ixvodex.bpm.invoker.exception;

public final class BPMException extends Exception {
	private static final long serialVersionUID = 1L;

	private static final String CLASS_FLAG = "Exception: ";

	public BPMException() {
	}

	public BPMException(String message) {
		super(message);
	}

	public BPMException(Exception e) {
		super(e);
	}

	@Override
	public String getMessage() {
		String message = super.getMessage();
		if (message == null) {
			return null;
		}

		int position = message.lastIndexOf(CLASS_FLAG);
		// Index 0 is excluded, so "Exception: x" comes back unchanged.
		if (0 < position) {
			message = message.substring(position + CLASS_FLAG.length(), message.length());
		}

		return message;
	}
}
