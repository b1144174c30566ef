/*
 * These tests check the Java actions, each of which selects one part of a parsed unit. VIEWS pairs
 * a path of actions, starting from the unit, with the view text it should select. The tests check
 * three things: that each path selects its view, that putting an unchanged view back reprints the
 * same unit, and the errors raised when members or initializers are added or removed. A final test
 * checks the XML trace made by the ASTNodeXML visitor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bicq.generic.XAction;
import bicq.others.ASTNodeXML;
import bicq.support.CodeParser;

import java.util.List;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.junit.Test;

/**
 * The Java actions' views of a unit, and what they give back.
 */
public class JavaActionsTest {
	/**
	 * K has two field declarations and two methods, k with an empty body, plus the interface I.
	 * The CLASSES row shows that only K is selected.
	 */
	static final String SRC = "class K {\n  static int f = 1, g;\n  String s;\n  int h(int a, String b) {\n"
			+ "    int x = a + 1 + 2, y;\n    h(x, b);\n    return a * 2;\n  }\n  void k() { }\n}\ninterface I { void i(); }\n";
	/**
	 * Each later path extends an earlier one, so a fault in an early step shows up in every row
	 * that builds on it.
	 */
	static final String CLASSES = "<xclass/><xmap><xclassname/></xmap>";
	static final String FIELDS = "<xclass/><xmap><xfield/></xmap>";
	static final String METHODS = "<xclass/><xmap><xmethod/></xmap>";
	static final String ARGS = METHODS + "<xmap><xformalargs/></xmap>";
	static final String BODY = METHODS + "<xmap><xbody/></xmap>";
	/**
	 * Only variable declaration statements are kept from the method bodies.
	 */
	static final String DECL = BODY + "<xmap><xif><xnodetypetest>VariableDeclarationStatement</xnodetypetest><xid/><xconst/></xif></xmap>";
	static final String FRAGS = DECL + "<xmap><xvardecfrag/></xmap>";
	/**
	 * Only x has an initializer, so y contributes nothing here.
	 */
	static final String INIT = FRAGS + "<xmap><xvardecinit/></xmap>";
	static final String CALL = BODY + "<xmap><xif><xisnode>ExpressionStatement</xisnode><xstmexpr/><xconst/></xif></xmap>";
	static final String RET = BODY + "<xmap><xif><xisnode>ReturnStatement</xisnode><xretexpr/><xconst/></xif></xmap>";

	/** Each program's path from the unit, and the view it selects. */
	static final String[][] VIEWS = {
		{CLASSES, "K"},
		{FIELDS, "static int f=1, g;\n|String s;\n"},
		{FIELDS + "<xmap><xisstatic/></xmap>", "true"},
		{METHODS + "<xmap><xmethodname/></xmap>", "h|k"},
		{ARGS, "int a|String b"},
		{ARGS + "<xmap><xvardectype/></xmap>", "int|String"},
		{BODY, "int x=a + 1 + 2, y;\n|h(x,b);\n|return a * 2;\n"},
		{DECL + "<xmap><xvardectype/></xmap>", "int"},
		{FRAGS, "x=a + 1 + 2|y"},
		{FRAGS + "<xmap><xvardecname/></xmap>", "x|y"},
		{INIT, "a + 1 + 2"},
		{INIT + "<xmap><xleftexpr/></xmap>", "a"},
		{INIT + "<xmap><xrightexpr/></xmap>", "1"},
		{INIT + "<xmap><xextendexprs/></xmap>", "2"},
		{CALL, "h(x,b)"},
		{CALL + "<xmap><xarguments/></xmap>", "x|b"},
		{RET, "a * 2"},
	};

	/**
	 * Wrapping the path in xseq chains its steps into a single action.
	 */
	static XAction program(String path) throws Exception {
		return TestSupport.action("<xseq>" + path + "</xseq>");
	}

	@Test
	public void eachActionSelectsItsView() throws Exception {
		for (String[] row : VIEWS) {
			// The unit is parsed again for each row because TestSupport.unit resets the shared
			// Init state.
			CompilationUnit cu = TestSupport.unit(SRC);
			assertEquals(row[0], row[1], TestSupport.text(program(row[0]).tranForward(TestSupport.list(cu))));
		}
	}

	@Test
	public void anUnchangedViewGivesTheSourceBack() throws Exception {
		for (String[] row : VIEWS) {
			CompilationUnit cu = TestSupport.unit(SRC);
			XAction act = program(row[0]);
			List S = TestSupport.list(cu);
			// Each path's own forward view is put straight back, so the reprinted unit must match
			// the original.
			List back = act.tranBackward(S, act.tranForward(S));
			assertEquals(row[0], cu.toString(), back.get(0).toString());
		}
	}

	@Test
	public void membersAndInitializersCannotBeAddedOrRemoved() throws Exception {
		TypeDeclaration k = (TypeDeclaration) TestSupport.unit(SRC).types().get(0);
		String fixed = "The view cannot be inserted or deleted!";
		// One field against two, and three methods against two, both fail: members cannot be
		// inserted or deleted through these views.
		assertEquals(fixed, TestSupport.error(() -> TestSupport.action("<xfield/>").tranBackward(TestSupport.list(k),
				TestSupport.list(k.getFields()[0]))));
		assertEquals(fixed, TestSupport.error(() -> TestSupport.action("<xmethod/>").tranBackward(TestSupport.list(k),
				TestSupport.list(k.getMethods()[0], k.getMethods()[1], k.getMethods()[0]))));
		MethodDeclaration h = k.getMethods()[0];
		List frags = ((VariableDeclarationStatement) h.getBody().statements().get(0)).fragments();
		XAction init = TestSupport.action("<xvardecinit/>");
		// x has an initializer, so it cannot be removed, and y has none, so one cannot be added.
		assertEquals("Initializing expression cannot be removed", TestSupport.error(() -> init.tranBackward(
				TestSupport.list(frags.get(0)), TestSupport.list())));
		assertEquals("Initializing expression cannot be added", TestSupport.error(() -> init.tranBackward(
				TestSupport.list(frags.get(1)), TestSupport.list(h.getName()))));
	}

	@Test
	public void anIncrementedElementIsReturnedAndAnEditedInitializerKept() throws Exception {
		CompilationUnit cu = TestSupport.unit("class K { int[] a; int h() { return a[0]++; } }");
		// The postfix expression a[0]++ is returned whole.
		assertEquals("a[0]++", TestSupport.text(program(RET).tranForward(TestSupport.list(cu))));
		MethodDeclaration h = ((TypeDeclaration) TestSupport.unit(SRC).types().get(0)).getMethods()[0];
		Object x = ((VariableDeclarationStatement) h.getBody().statements().get(0)).fragments().get(0);
		// Replacing x's initializer with a changes only that initializer.
		assertEquals("x=a", TestSupport.text(TestSupport.action("<xvardecinit/>").tranBackward(TestSupport.list(x),
				TestSupport.list(h.getAST().newSimpleName("a")))));
	}

	@Test
	public void astNodeXmlTracesTheTags() {
		// The visitor writes one element per node into output. Default access is traced as
		// private.
		ASTNodeXML trace = new ASTNodeXML();
		new CodeParser("class K extends J { String f = \"s\"; public static int h(int a) { if (a > 0) return (a); else h(null);"
				+ " return this.h(a); } }").parseCU().accept(trace);
		assertEquals("<CompilationUnit><TypeDeclaration><name>K</name><isinterface>false</isinterface><inheritance>J</inheritance>"
				+ "<visibility>private</visibility><isabstract>false</isabstract><FieldDeclarationList><FieldDeclaration>"
				+ "<visibility>private</visibility><Type>String</Type><VariableDeclarationFragment><SimpleName>f</SimpleName>"
				+ "<StringLiteral>\"s\"</StringLiteral></VariableDeclarationFragment></FieldDeclaration></FieldDeclarationList>"
				+ "<MethodDeclarationList><MethodDeclaration><isstatic>true</isstatic><visibility>public</visibility><Type>int</Type>"
				+ "<methodname>h</methodname><args><SingleVariableDeclaration><Type>int</Type><SimpleName>a</SimpleName>"
				+ "</SingleVariableDeclaration></args><Block><IfStatement><cond><InfixExpression><operation>></operation>"
				+ "<SimpleName>a</SimpleName><NumberLiteral>0</NumberLiteral></InfixExpression></cond><then><ReturnStatement>"
				+ "<ParenthesizedExpression><SimpleName>a</SimpleName></ParenthesizedExpression></ReturnStatement></then><else>"
				+ "<MethodInvocation><receiver></receiver><methodname>h</methodname><args><NullLiteral>null</NullLiteral></args>"
				+ "</MethodInvocation></else></IfStatement><ReturnStatement><MethodInvocation><receiver><ThisExpression>this"
				+ "</ThisExpression></receiver><methodname>h</methodname><args><SimpleName>a</SimpleName></args></MethodInvocation>"
				+ "</ReturnStatement></Block></MethodDeclaration></MethodDeclarationList></TypeDeclaration></CompilationUnit>",
				trace.output.toString());
		trace = new ASTNodeXML();
		new CodeParser("class L extends java.util.ArrayList<String> { }").parseCU().accept(trace);
		// A generic supertype is traced with its type argument.
		assertTrue(trace.output.toString(), trace.output.toString().contains("<inheritance>java.util.ArrayList<String></inheritance>"));
	}
}
