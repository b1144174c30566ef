package org.selteRo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A processing instruction such as &lt;?import library="lib.xml"?&gt;: a target and its data.
 */
public class ProcessingInstruction extends Content {
	private static final long serialVersionUID = 1L;

	protected String target;
	protected String data;

	public ProcessingInstruction(String target, String data) {
		this.target = target;
		this.data = data == null ? "" : data;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * The value of name="..." (or name='...') in the data, or <code>null</code> when absent.
	 */
	public String getPseudoAttributeValue(String name) {
		Matcher m = Pattern.compile("(?:^|\\s)" + Pattern.quote(name) + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").matcher(data);
		if (!m.find())
			return null;
		return m.group(2) != null ? m.group(2) : m.group(3);
	}

	public String getValue() {
		return data;
	}
}
