/*
 * Shared string constants sourceclass, sourcemethodstatic and exprtype.
 */
package bicq.java;

public class Annotation {
	public static String SRCCLASS = "sourceclass";
	public static String SRCMETHODSTATIC = "sourcemethodstatic";
	public static String EXPRTYPE = "exprtype";
}
