/*
 * These tests check how advice and state changes are printed, both through full runs with
 * ASTExampMainTest.run and through direct action calls on units parsed by TestSupport.unit. Advice
 * files come from update. When a call is revised with Util.updateMethodInvocationNode, the
 * resulting UpdatedNode lists its wrapper declarations, and wrappers flattens their fields into a
 * string for comparison.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bicq.generic.XAction;
import bicq.java.MethodDeclarationWrapper;
import bicq.java.UpdatedNode;
import bicq.support.Util;

import java.io.File;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.TypeDeclaration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.jdom.Text;

/**
 * Advice and state changes as the program prints them, for the faults once seen on the samples.
 */
public class InstrumentationTest {
	static final String EXAM1 = "src/main/java/examples/exam1/A.java";
	/**
	 * This prefix is left open: the xseq, the inner xmap and the xif are closed by whatever text
	 * the caller appends.
	 */
	static final String BODY = "<xseq><xclass/><xmap><xmethod/></xmap><xmap><xbody/></xmap><xmap><xif>";
	/** The call returned by an infix expression, e.g. product + postIncrement(...). */
	static final String RETURNED = BODY + "<xisnode>ReturnStatement</xisnode><xseq><xretexpr/><xmap><xif>"
			+ "<xisnode>InfixExpression</xisnode><xseq><xrightexpr/>%s</xseq><xconst/></xif></xmap></xseq><xconst/></xif></xmap></xseq>";
	/**
	 * A condition on value greater than 0, which is printed as value > 0.
	 */
	static final String IF_POSITIVE = "<xmkasm><xconst>value</xconst><xconst>gt</xconst><xconst>0</xconst></xmkasm>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * newFile() without a name picks a fresh name each time, so one test can make many files.
	 */
	String file(String text) throws Exception {
		File f = tmp.newFile();
		Util.writeFile(f.getPath(), text);
		return f.getPath();
	}

	/**
	 * This writes an advice file with one argument named v of the given type, the given position
	 * and the given code.
	 */
	String update(String pos, String type, String code) throws Exception {
		return file("<update><pos>" + pos + "</pos><args><arg><type>" + type + "</type><var>v</var></arg></args><code>"
				+ code + "</code></update>");
	}

	static void assertHas(String out, String part) {
		assertTrue(out, out.contains(part));
	}

	@Test
	public void annotatedMethodsAreInstrumented() throws Exception {
		StringBuffer all = new StringBuffer();
		// The four samples are joined into one source, so their classes are instrumented together.
		for (String name : new String[] {"A1", "B", "X1", "Z"})
			all.append(Util.readFile("src/main/java/" + name + ".java"));
		String out = ASTExampMainTest.run(ASTExampMainTest.CALLS, "1", file(all.toString()), update("before", "int", "System.out.println(v);"));
		assertHas(out, "@Override String m(  String s){\n    call_m_607(null,this);");
		assertHas(out, "static int call_m_607(  B rev,  A1 o){\n    return m(o);");

		// Q.f carries @Override. The checks expect the rewritten call and the hidden body both to
		// keep that annotation.
		String annotated = file("class P { void f(Object o) { g(o); } void g(Object o) { f(o); } }\n"
				+ "class Q extends P { @Override void f(Object o) { g(o); } }\n");
		out = ASTExampMainTest.run(file("<xseq><xclass/><xmap><xmethod/></xmap><xmap><xlet><var>m</var><xseq><xbody/><xmap><xif>"
				+ "<xisnode>ExpressionStatement</xisnode><xstmexpr/><xconst/></xif></xmap></xseq></xlet></xmap></xseq>"),
				"1", annotated, "programs/before.xml");
		assertHas(out, "@Override void f(  Object o){\n    call_g_115(null,o);");
		// For methods named f, on is set after the body, which is moved to f_body.
		out = ASTExampMainTest.run(file("<xseq><xclass/><xmap><xmethod/></xmap><xmap><xif><xeq><xmethodname/><xconst>f</xconst></xeq>"
				+ "<xchgstvar><name>on</name><position>after</position><xconst>true</xconst></xchgstvar><xhide/></xif></xmap></xseq>"),
				"1", annotated, file("<none/>"));
		assertHas(out, "@Override void f(  Object o){\n    f_body(o);\n    $States.on=true;\n  }");
		assertHas(out, "@Override void f_body(  Object o){\n    g(o);\n  }");
	}

	@Test
	public void afterAdviceKeepsTheReturnedValue() throws Exception {
		String out = ASTExampMainTest.run(file(String.format(RETURNED, "")), "1", EXAM1, update("after", "int", "System.out.println(v);"));
		// After advice on a value-returning call stores the result in $retVal, copies value into
		// v, runs the advice and then returns $retVal.
		assertHas(out, "int call_postIncrement_333(  A rev,  int value){\n    int $retVal=postIncrement(value);\n    int v=value;\n"
				+ "{\n      System.out.println(v);\n    }\n    return $retVal;\n  }");
		out = ASTExampMainTest.run(ASTExampMainTest.CALLS, "1", ASTExampMainTest.EXAM2, update("after", "Object", "System.out.println(v);"));
		// For the void callee, the call simply runs before the advice.
		assertHas(out, "void call_callee_160(  B rev,  Object obj){\n    callee(obj);\n    Object v=obj;\n{\n");
		out = ASTExampMainTest.run(file(BODY + "<xisnode>ExpressionStatement</xisnode><xseq><xstmexpr/><xmap><xif><xeq><xmethodname/>"
				+ "<xconst>read</xconst></xeq><xchgstvar><name>turn</name><position>after</position><xconst>true</xconst></xchgstvar>"
				+ "<xid/></xif></xmap></xseq><xconst/></xif></xmap></xseq>"), "1", ASTExampMainTest.EXAM3, file("<none/>"));
		// A state change after a returning call is wrapped the same way, with the assignment
		// placed between the call and the return.
		assertHas(out, "int call_read_141(  C rev){\n    int $retVal=read();\n{\n      $States.turn=true;\n    }\n    return $retVal;\n  }");
	}

	@Test
	public void aroundAdviceTakesTheCallsPlace() throws Exception {
		String around = update("around", "int", "return v + 1;");
		String out = ASTExampMainTest.run(file(String.format(RETURNED, "")), "1", EXAM1, around);
		// Around advice replaces the call entirely, so the wrapper no longer calls postIncrement.
		assertHas(out, "int call_postIncrement_333(  A rev,  int value){\n    int v=value;\n{\n      return v + 1;\n    }\n  }");
		out = ASTExampMainTest.run(file(String.format(RETURNED, IF_POSITIVE)), "1", EXAM1, around);
		// With a condition, the advice runs only when value > 0. Otherwise the original call's
		// result is returned.
		assertHas(out, "    if (value > 0) {\n      int v=value;\n{\n        return v + 1;\n      }\n    }\n else"
				+ "     return postIncrement(value);\n  }");
	}

	@Test
	public void afterAdviceIsGuardedByTheCondition() throws Exception {
		String out = ASTExampMainTest.run(file(String.format(RETURNED, IF_POSITIVE)), "1", EXAM1, update("after", "int", "System.out.println(v);"));
		// The call itself always runs; only the after advice sits under the condition.
		assertHas(out, "    int $retVal=postIncrement(value);\n    if (value > 0) {\n      int v=value;\n{\n"
				+ "        System.out.println(v);\n      }\n    }\n    return $retVal;\n  }");
		// The replace turns the second copy into value lt 9, and the two conditions are joined
		// with &&.
		out = ASTExampMainTest.run(file(String.format(RETURNED, IF_POSITIVE + IF_POSITIVE.replace("gt</xconst><xconst>0", "lt</xconst><xconst>9"))), "1", EXAM1,
				update("before", "int", "f();"));
		assertHas(out, "    if (value > 0 && value < 9) {\n");
	}

	/** P.s(int) is static, P.s(String) and P.u(int) are not; q calls s(1), p.u(2) and P.s(3). */
	static final String PQ = "class P { static int s(int n) { return n; } int s(String t) { return 0; } int u(int n) { return n; } }\n"
			+ "class Q extends P { void q(P p) { s(1); p.u(2); P.s(3); } }\n";

	/**
	 * Every statement in the chosen method must be an expression statement that holds a call, or
	 * the casts fail.
	 */
	static MethodInvocation[] calls(CompilationUnit cu, int type, int method) {
		List sts = ((TypeDeclaration) cu.types().get(type)).getMethods()[method].getBody().statements();
		MethodInvocation[] calls = new MethodInvocation[sts.size()];
		for (int i = 0; i < calls.length; i++)
			calls[i] = (MethodInvocation) ((ExpressionStatement) sts.get(i)).getExpression();
		return calls;
	}

	/**
	 * This builds before advice with one int argument named var.
	 */
	static UpdatedNode revise(MethodInvocation call, String var) throws Exception {
		return Util.updateMethodInvocationNode(call, TestSupport.element("<update><pos>before</pos><args><arg><type>int</type><var>"
				+ var + "</var></arg></args><code>f();</code></update>"));
	}

	/**
	 * Each wrapper is rendered as modifiers, parameters, connection and advice count, followed by
	 * ";".
	 */
	static String wrappers(List wrappers) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < wrappers.size(); i++) {
			MethodDeclarationWrapper w = (MethodDeclarationWrapper) wrappers.get(i);
			out.append(w.modifiers).append(w.parameters).append(w.connection).append(w.advicecodes.size()).append(";");
		}
		return out.toString();
	}

	@Test
	public void revisedCallPassesTheReceiverFirst() throws Exception {
		MethodInvocation[] calls = calls(TestSupport.unit(PQ), 1, 0);
		// An unqualified call and a call through a type name pass null for the receiver. p.u(2)
		// passes p.
		assertEquals("call_s_137(null,1)", revise(calls[0], "n").getNode().toString());
		assertEquals("call_u_143(p,2)", revise(calls[1], "n").getNode().toString());
		assertEquals("call_s_151(null,3)", revise(calls[2], "n").getNode().toString());
	}

	@Test
	public void aTypeReceiverReachesStaticMethodsOnly() throws Exception {
		// A type receiver yields one static wrapper and no entries in the other list.
		UpdatedNode un = revise(calls(TestSupport.unit(PQ), 1, 0)[2], "n");
		assertEquals("[static][P rev, int n][]1;", wrappers(un.getMethodDec()));
		assertEquals("", wrappers(un.getMethodDec1()));
	}

	@Test
	public void adviceGoesWhereTheTypesMatchWithAConnectionWhereTheNamesDiffer() throws Exception {
		MethodInvocation call = calls(TestSupport.unit(PQ), 1, 0)[0];
		// Both s overloads are listed. Only s(int) matches the int argument, so it alone gets the
		// advice.
		assertEquals("[static][P rev, int n][]1;[][P rev, String t][]0;", wrappers(revise(call, "n").getMethodDec1()));
		// When the advice variable v differs from the parameter n, the connection int v=n; is
		// added.
		assertEquals("[static][P rev, int n][int v=n;\n]1;[][P rev, String t][]0;", wrappers(revise(call, "v").getMethodDec1()));
	}

	@Test
	public void potentialWrappersStayInTheClassOfTheirReceiver() throws Exception {
		// s is declared in P, so its wrapper belongs there. The call inside Q is rewritten, but no
		// wrapper with that call's suffix is declared.
		String src = file("class P { static int s(int n) { return n; } void p() { s(1); } }\nclass Q extends P { void q(int k) { s(k); } }\n");
		String out = ASTExampMainTest.run(ASTExampMainTest.CALLS, "1", src, update("before", "int", "f();"));
		assertHas(out, "static int call_s_55(  P rev,  int n){");
		assertHas(out, "call_s_101(null,k);");
		// Declarations print with two spaces after "(", so this text would only appear in a
		// declaration.
		assertFalse(out, out.contains("call_s_101(  "));
	}

	@Test
	public void stateVariablesShareOneStatesClass() throws Exception {
		CompilationUnit cu = TestSupport.unit("class K { }");
		XAction decs = TestSupport.action("<xseq><xdecstvar><name>count</name><type>int</type><init>0</init></xdecstvar>"
				+ "<xdecstvar><name>on</name><type>bool</type><init>true</init></xdecstvar></xseq>");
		List S = TestSupport.list(cu);
		// Both declarations land in one $States class, and bool is printed as boolean.
		assertHas(decs.tranBackward(S, decs.tranForward(S)).get(0).toString(),
				"class $States {\n  public static int count=0;\n  public static boolean on=true;\n}");
	}

	@Test
	public void stateChangesBeforeAndAfterShareOneHelper() throws Exception {
		CompilationUnit cu = TestSupport.unit("class K { int r() { return 2; } void s() { } }");
		XAction both = TestSupport.action("<xseq><xchgstvar><name>a</name><position>after</position><xconst>1</xconst></xchgstvar>"
				+ "<xchgstvar><name>b</name><position>before</position><xconst>2</xconst></xchgstvar></xseq>");
		MethodDeclaration[] methods = ((TypeDeclaration) cu.types().get(0)).getMethods();
		// The method is both source and view, so the changes are applied as written.
		UpdatedNode r = (UpdatedNode) both.tranBackward(TestSupport.list(methods[0]), TestSupport.list(methods[0])).get(0);
		// r returns int, so its result goes through $retVal between the before and after
		// assignments. Both changes share one helper, r_body.
		assertEquals("int r(){\n  $States.b=2;\n  int $retVal=r_body();\n  $States.a=1;\n  return $retVal;\n}\n", r.getNode().toString());
		assertEquals(1, r.getMethodDec().size());
		UpdatedNode s = (UpdatedNode) both.tranBackward(TestSupport.list(methods[1]), TestSupport.list(methods[1])).get(0);
		// A void method calls s_body directly and has no $retVal.
		assertEquals("void s(){\n  $States.b=2;\n  s_body();\n  $States.a=1;\n}\n", s.getNode().toString());
		assertEquals(1, s.getMethodDec().size());
	}

	@Test
	public void mkasmBuildsEachOperatorsCondition() throws Exception {
		MethodInvocation call = calls(TestSupport.unit(PQ), 1, 0)[1];
		// Each pair holds an operator spelling and the symbol expected in the printed condition.
		String[][] operators = {{"eq", "=="}, {"==", "=="}, {"=", "=="}, {"lt", "<"}, {"<", "<"}, {"lteq", "<="}, {"<=", "<="},
			{"gteq", ">="}, {">=", ">="}, {"gt", ">"}, {">", ">"}, {"instanceof", "instanceof"}};
		for (String[] op : operators) {
			// Each operator gets a freshly revised node, so conditions.get(0) is the condition
			// just added.
			UpdatedNode un = revise(call, "n");
			// "<" is escaped because the operator is embedded in XML text.
			XAction mkasm = TestSupport.action("<xmkasm><xconst>p</xconst><xconst>" + op[0].replace("<", "&lt;")
					+ "</xconst><xconst>java.lang.Object</xconst></xmkasm>");
			mkasm.tranBackward(TestSupport.list(call), TestSupport.list(un));
			MethodDeclarationWrapper w = (MethodDeclarationWrapper) un.getMethodDec().get(0);
			assertEquals("p " + op[1] + " java.lang.Object", w.conditions.get(0).toString());
		}
		// A right operand that does not parse as an expression is refused. So is an unknown
		// operator.
		assertEquals("Not an expression: 1 +", TestSupport.error(() -> TestSupport.action(
				"<xmkasm><xconst>p</xconst><xconst>gt</xconst><xconst>1 +</xconst></xmkasm>").tranBackward(
				TestSupport.list(call), TestSupport.list(revise(call, "n")))));
		assertEquals("Unknown oprator: ~ in XAssumeVal", TestSupport.error(() -> TestSupport.action(
				"<xmkasm><xconst>p</xconst><xconst>~</xconst><xconst>1</xconst></xmkasm>").tranBackward(
				TestSupport.list(call), TestSupport.list(revise(call, "n")))));
	}

	@Test
	public void mergeRefusesOtherSizesLiteralsNamesAndTexts() throws Exception {
		AST ast = TestSupport.unit("class K { }").getAST();
		// Merge refuses lists of different sizes. It also refuses a changed number literal, simple
		// name or text.
		assertEquals("Fail to merge two views with different size", TestSupport.error(() -> Util.merge(
				TestSupport.list(ast.newSimpleName("a")), TestSupport.list())));
		assertEquals("Modification on an integer without annotation", TestSupport.error(() -> Util.merge(
				TestSupport.list(ast.newNumberLiteral("1")), TestSupport.list(ast.newNumberLiteral("2")))));
		assertEquals("Modification on a simple name without annotation", TestSupport.error(() -> Util.merge(
				TestSupport.list(ast.newSimpleName("a")), TestSupport.list(ast.newSimpleName("b")))));
		assertEquals("Modification on a text without annotation", TestSupport.error(() -> Util.merge(
				TestSupport.list(new Text("a")), TestSupport.list(new Text("b")))));
	}
}
