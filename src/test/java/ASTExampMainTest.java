/*
 * These tests run the program end to end through ASTExampMain.main and compare what it prints.
 * Each run passes a program XML, a mode, a Java source and, in mode "1", an advice file. Mode "0"
 * ends its output with "Query is over!" and mode "1" ends with "Instrumentation is over!". Inputs
 * made on the fly are written into a per-test temporary folder by file. InstrumentationTest reuses
 * run and the constants declared here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bicq.support.CodeParser;
import bicq.support.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as a user does, through ASTExampMain, and reads what it prints.
 */
public class ASTExampMainTest {
	/**
	 * This program selects calls. It is package-visible so that InstrumentationTest can drive the
	 * same selection.
	 */
	static final String CALLS = "programs/calls.xml";
	static final String EXAM2 = "src/main/java/examples/exam2/B.java";
	static final String EXAM3 = "src/main/java/examples/exam3/C.java";

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so names such as
	 * none.xml can recur from test to test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * TemporaryFolder.newFile refuses a name that already exists in the folder, so each name may
	 * be used only once within a single test.
	 */
	String file(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Util.writeFile(f.getPath(), text);
		return f.getPath();
	}

	/**
	 * Output is captured by pointing System.out at an autoflushing buffer. The finally block
	 * restores the real stream even when main throws, which the failure tests rely on. The method
	 * is static so that other test classes can call it.
	 */
	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ASTExampMain.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void queryPrintsEachSelectedNodeWithItsLine() {
		// Mode "0" needs no advice file. Each selected node is printed after a line giving its
		// source line number.
		String out = run(CALLS, "0", EXAM2);
		assertEquals("\nThe line 10 contains: \ncallee(obj)\nQuery is over!\n", out);
	}

	@Test
	public void beforeAdviceRevisesTheCallAndAddsTheWrapper() {
		// The rewritten call passes null first, in the slot of the wrapper's receiver parameter
		// rev. The wrapper copies obj into the advice variable o, runs the advice body, then makes
		// the original call.
		String out = run(CALLS, "1", EXAM2, "programs/before.xml");
		assertTrue(out, out.contains("call_callee_160(null,obj);"));
		assertTrue(out, out.contains("void call_callee_160(  B rev,  Object obj){\n    Object o=obj;\n{\n"
				+ "      System.out.println(o);\n    }\n    callee(obj);\n  }"));
		assertTrue(out, out.endsWith("Instrumentation is over!\n"));
	}

	@Test
	public void noneGivesTheUnitBack() throws Exception {
		String out = run(CALLS, "1", EXAM2, file("none.xml", "<none/>"));
		// The expected text is the unit as CodeParser reprints it, not the raw file, because
		// instrumentation prints the reparsed unit.
		String unit = new CodeParser(Util.readFile(EXAM2)).parseCU().toString();
		assertEquals(unit + "\nInstrumentation is over!\n", out);
	}

	@Test
	public void stateVariableIsDeclaredAndAssigned() throws Exception {
		// The program declares a state variable, then for the method named read sets it before the
		// body and hides the body. The output shows read_body holding the old body and bool
		// declared as boolean.
		String prog = file("st.xml", "<xseq><xdecstvar><name>turn</name><type>bool</type><init>true</init></xdecstvar>"
				+ "<xclass/><xmap><xmethod/></xmap><xmap><xif><xeq><xmethodname/><xconst>read</xconst></xeq>"
				+ "<xchgstvar><name>turn</name><position>before</position><xconst>false</xconst></xchgstvar>"
				+ "<xhide/></xif></xmap></xseq>");
		String out = run(prog, "1", EXAM3, file("none.xml", "<none/>"));
		assertTrue(out, out.contains("int read(){\n    $States.turn=false;\n    int $retVal=read_body();\n    return $retVal;\n  }"));
		assertTrue(out, out.contains("int read_body(){\n    int readval=2;\n    return readval;\n  }"));
		assertTrue(out, out.contains("class $States {\n  public static boolean turn=true;\n}"));
	}

	@Test
	public void enumsAndAnnotationTypesAreLeftAsTheyAre() throws Exception {
		String src = file("K.java", "enum E { A }\n@interface N { }\nclass K {\n void f(Object o) {\n  g(o);\n  K.h(o);\n }\n"
				+ " void g(Object o) { }\n static void h(Object o) { }\n}\nclass L extends K { }\n");
		assertEquals("\nThe line 5 contains: \ng(o)\nThe line 6 contains: \nK.h(o)\nQuery is over!\n", run(CALLS, "0", src));
		String out = run(CALLS, "1", src, "programs/before.xml");
		assertTrue(out, out.startsWith("enum E {A}\n@interface N {}\nclass K {\n  void f(  Object o){\n    call_g_"));
		// A program made of a single declaration still appends the $States class after the last
		// class of the unit.
		out = run(file("st.xml", "<xdecstvar><name>n</name><type>int</type><init>0</init></xdecstvar>"), "1", src, file("none.xml", "<none/>"));
		assertTrue(out, out.contains("}\nclass $States {\n  public static int n=0;\n}"));
	}

	@Test
	public void importedLibraryFunctionIsCalled() throws Exception {
		// The library defines names with one parameter, given by the attribute a as x. Its body
		// loads x, so the argument it receives becomes its input.
		String lib = file("lib.xml", "<library><function name=\"names\" a=\"x\">"
				+ "<xload>x</xload><xclass/><xmap><xmethod/></xmap><xmap><xmethodname/></xmap></function></library>");
		// The import instruction names the library by its path. The XML comment among the steps
		// leaves the result unchanged, as the expected output shows.
		String prog = file("p.xml", "<?import library=\"" + lib + "\"?>\n<xseq><!-- keep the unit --><xstore>s</xstore>"
				+ "<xfunapp><name>names</name><args><xload>s</xload></args></xfunapp></xseq>");
		String out = run(prog, "0", EXAM2);
		assertEquals("\nThe line 4 contains: \ncallee\nThe line 8 contains: \ncaller\nQuery is over!\n", out);
	}

	@Test
	public void libraryFunctionsRunBackward() throws Exception {
		String lib = file("lib.xml", "<library><function name=\"methods\"><xclass/><xmap><xmethod/></xmap></function>"
				+ "<function name=\"named\" src=\"s\" nm=\"n\"><xload>s</xload><xmap><xif><xeq><xmethodname/>"
				+ "<xload>n</xload></xeq><xid/><xconst/></xif></xmap></function></library>");
		// Here named receives two arguments, methods() and the constant run. The rest of the
		// program takes the bodies of the kept methods and the expression of each expression
		// statement.
		String prog = file("p.xml", "<?import library=\"" + lib + "\"?>\n<xseq><xfunapp><name>named</name><args>"
				+ "<xfunapp><name>methods</name><args/></xfunapp><xconst>run</xconst></args></xfunapp>"
				+ "<xmap><xbody/></xmap><xmap><xif><xisnode>ExpressionStatement</xisnode><xstmexpr/><xconst/></xif></xmap></xseq>");
		String src = file("D.java", "class D {\n void show(Object o) {\n  o.toString();\n }\n"
				+ " void run(Object a, Object b) {\n  show(a);\n  show(b);\n }\n void idle() {\n }\n}\n");
		String out = run(prog, "1", src, "programs/before.xml");
		// Unlike the obj case, the parameter is already named o, so no copy line appears. One
		// wrapper is added for each of the two calls.
		String wrapper = "  void call_show_N(  D rev,  Object o){\n{\n      System.out.println(o);\n    }\n    show(o);\n  }\n";
		// The numeric suffix is masked so that the expected text does not depend on it.
		assertEquals("class D {\n  void show(  Object o){\n    o.toString();\n  }\n  void run(  Object a,  Object b){\n"
				+ "    call_show_N(null,a);\n    call_show_N(null,b);\n  }\n  void idle(){\n  }\n" + wrapper + wrapper
				+ "}\n\nInstrumentation is over!\n", out.replaceAll("call_show_\\d+", "call_show_N"));
	}

	@Test
	public void harmlessMistakesAreReported() throws Exception {
		try {
			// Without a source file, main throws an error that starts with a usage message.
			run(CALLS, "0");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Usage:"));
		}
		try {
			run(file("bad.xml", "<xseq><xclass/><xnope/></xseq>"), "0", EXAM2);
			fail();
		} catch (RuntimeException e) {
			assertEquals("A wrong xcode tag: xnope", e.getMessage());
		}
		// The path is never created, so reading the imported library fails. The message carries
		// that path.
		String missing = new File(tmp.getRoot(), "missing.xml").getPath();
		try {
			run(file("lib.xml", "<?import library=\"" + missing + "\"?>\n<xid/>"), "0", EXAM2);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Cannot read the library " + missing, e.getMessage());
		}
	}
}
