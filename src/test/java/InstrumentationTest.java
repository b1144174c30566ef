import static org.junit.Assert.assertTrue;

import bicq.support.Util;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Advice and state changes as the program prints them, for the faults once seen on the samples.
 */
public class InstrumentationTest {
	static final String EXAM1 = "src/main/java/examples/exam1/A.java";
	static final String BODY = "<xseq><xclass/><xmap><xmethod/></xmap><xmap><xbody/></xmap><xmap><xif>";
	/** The call returned by an infix expression, e.g. product + postIncrement(...). */
	static final String RETURNED = BODY + "<xisnode>ReturnStatement</xisnode><xseq><xretexpr/><xmap><xif>"
			+ "<xisnode>InfixExpression</xisnode><xseq><xrightexpr/>%s</xseq><xconst/></xif></xmap></xseq><xconst/></xif></xmap></xseq>";
	static final String IF_POSITIVE = "<xmkasm><xconst>value</xconst><xconst>gt</xconst><xconst>0</xconst></xmkasm>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String file(String text) throws Exception {
		File f = tmp.newFile();
		Util.writeFile(f.getPath(), text);
		return f.getPath();
	}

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
		for (String name : new String[] {"A1", "B", "X1", "Z"})
			all.append(Util.readFile("src/main/java/" + name + ".java"));
		String out = ASTExampMainTest.run(ASTExampMainTest.CALLS, "1", file(all.toString()), update("before", "int", "System.out.println(v);"));
		assertHas(out, "@Override String m(  String s){\n    call_m_607(null,this);");
		assertHas(out, "static int call_m_607(  B rev,  A1 o){\n    return m(o);");

		String annotated = file("class P { void f(Object o) { g(o); } void g(Object o) { f(o); } }\n"
				+ "class Q extends P { @Override void f(Object o) { g(o); } }\n");
		out = ASTExampMainTest.run(file("<xseq><xclass/><xmap><xmethod/></xmap><xmap><xlet><var>m</var><xseq><xbody/><xmap><xif>"
				+ "<xisnode>ExpressionStatement</xisnode><xstmexpr/><xconst/></xif></xmap></xseq></xlet></xmap></xseq>"),
				"1", annotated, "programs/before.xml");
		assertHas(out, "@Override void f(  Object o){\n    call_g_115(null,o);");
		out = ASTExampMainTest.run(file("<xseq><xclass/><xmap><xmethod/></xmap><xmap><xif><xeq><xmethodname/><xconst>f</xconst></xeq>"
				+ "<xchgstvar><name>on</name><position>after</position><xconst>true</xconst></xchgstvar><xhide/></xif></xmap></xseq>"),
				"1", annotated, file("<none/>"));
		assertHas(out, "@Override void f(  Object o){\n    f_body(o);\n    $States.on=true;\n  }");
		assertHas(out, "@Override void f_body(  Object o){\n    g(o);\n  }");
	}

	@Test
	public void afterAdviceKeepsTheReturnedValue() throws Exception {
		String out = ASTExampMainTest.run(file(String.format(RETURNED, "")), "1", EXAM1, update("after", "int", "System.out.println(v);"));
		assertHas(out, "int call_postIncrement_333(  A rev,  int value){\n    int $retVal=postIncrement(value);\n    int v=value;\n"
				+ "{\n      System.out.println(v);\n    }\n    return $retVal;\n  }");
		out = ASTExampMainTest.run(ASTExampMainTest.CALLS, "1", ASTExampMainTest.EXAM2, update("after", "Object", "System.out.println(v);"));
		assertHas(out, "void call_callee_160(  B rev,  Object obj){\n    callee(obj);\n    Object v=obj;\n{\n");
		out = ASTExampMainTest.run(file(BODY + "<xisnode>ExpressionStatement</xisnode><xseq><xstmexpr/><xmap><xif><xeq><xmethodname/>"
				+ "<xconst>read</xconst></xeq><xchgstvar><name>turn</name><position>after</position><xconst>true</xconst></xchgstvar>"
				+ "<xid/></xif></xmap></xseq><xconst/></xif></xmap></xseq>"), "1", ASTExampMainTest.EXAM3, file("<none/>"));
		assertHas(out, "int call_read_141(  C rev){\n    int $retVal=read();\n{\n      $States.turn=true;\n    }\n    return $retVal;\n  }");
	}

	@Test
	public void aroundAdviceTakesTheCallsPlace() throws Exception {
		String around = update("around", "int", "return v + 1;");
		String out = ASTExampMainTest.run(file(String.format(RETURNED, "")), "1", EXAM1, around);
		assertHas(out, "int call_postIncrement_333(  A rev,  int value){\n    int v=value;\n{\n      return v + 1;\n    }\n  }");
		out = ASTExampMainTest.run(file(String.format(RETURNED, IF_POSITIVE)), "1", EXAM1, around);
		assertHas(out, "    if (value > 0) {\n      int v=value;\n{\n        return v + 1;\n      }\n    }\n else"
				+ "     return postIncrement(value);\n  }");
	}

	@Test
	public void afterAdviceIsGuardedByTheCondition() throws Exception {
		String out = ASTExampMainTest.run(file(String.format(RETURNED, IF_POSITIVE)), "1", EXAM1, update("after", "int", "System.out.println(v);"));
		assertHas(out, "    int $retVal=postIncrement(value);\n    if (value > 0) {\n      int v=value;\n{\n"
				+ "        System.out.println(v);\n      }\n    }\n    return $retVal;\n  }");
	}
}
