// Stand-in for the BPM server, which cannot be had here: part of the small working replacement in stubs/.
package bpmstub;

/**
 * Stand-in for the BPM server's faults: the message goes back as a SOAP Server fault.
 */
final class StubFault extends RuntimeException {
	private static final long serialVersionUID = 1L;

	StubFault(String message) {
		super(message);
	}
}
