/*
 * Unchecked exception carrying only a message, visible within this package.
 */
package bicq.support;

class bixException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public bixException(String des){
		super(des);
	}
	
}
