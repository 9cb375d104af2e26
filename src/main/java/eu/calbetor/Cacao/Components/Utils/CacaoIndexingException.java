/*
 * Checked exception carrying an optional message, with no cause or extra state.
 */
package eu.calbetor.Cacao.Components.Utils;

public class CacaoIndexingException extends Exception {

	private static final long serialVersionUID = 111L;

	public CacaoIndexingException() {
		super();
	}

	public CacaoIndexingException(String msg) {
		super(msg);
	}

}
