/*
 * These tests build single generic actions from XML with TestSupport.action and run them both
 * ways. tranForward(S) gives the view of source list S, and tranBackward(S, V) puts view V back
 * into S. Init.init runs before each test because the actions keep variables in the static
 * workingheap, historyheap and symboltable, and some tests check those heaps afterwards. Results
 * are compared as item texts joined with "|".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bicq.java.UpdatedNode;
import bicq.support.Init;
import bicq.support.Util;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.junit.Before;
import org.junit.Test;
import org.jdom.Text;

/**
 * The generic actions, as CodeElement.cast(...).makeAction() builds them.
 */
public class GenericActionsTest {
	/**
	 * This single list is shared by several tests.
	 */
	static final List ABCDE = TestSupport.list("a", "b", "c", "d", "e");

	@Before
	public void init() {
		Init.init();
	}

	static String forward(String xml, List S) throws Exception {
		return TestSupport.text(TestSupport.action(xml).tranForward(S));
	}

	static String backward(String xml, List S, List V) throws Exception {
		return TestSupport.text(TestSupport.action(xml).tranBackward(S, V));
	}

	/**
	 * The tests show that positions count from 1 and cover start to start+length-1, clipped to the
	 * list. For example, subseq(2, 3) on a..e covers 2..4, which gives b|c|d.
	 */
	static String subseq(int start, int length) {
		return "<xsubseq><xconst>" + start + "</xconst><xconst>" + length + "</xconst></xsubseq>";
	}

	@Test
	public void seqChainsItsActionsAndPopsTheHistoryItPushed() throws Exception {
		// Trace: s is stored and freed, subseq(2, 2) gives b|c, and subseq(2, 1) on that gives c.
		// A height of 0 afterwards shows that the stored history was popped.
		assertEquals("c", forward("<xseq><xstore>s</xstore><xfree>s</xfree>" + subseq(2, 2) + subseq(2, 1) + "</xseq>", ABCDE));
		assertEquals(0, Init.historyheap.getHeight());
	}

	@Test
	public void mapWorksItemByItemAndBindsThePosition() throws Exception {
		// pos binds i to each item's index, counting from 0.
		assertEquals("0|1|2", forward("<xmap><pos>i</pos><code><xload>i</xload></code></xmap>", TestSupport.list("a", "b", "c")));
		// Items equal to "a" are kept and every other item maps to the empty view.
		String keepA = "<xmap><xif><xeq><xid/><xconst>a</xconst></xeq><xid/><xconst/></xif></xmap>";
		assertEquals("a|a", forward(keepA, TestSupport.list("a", "b", "a")));
		// Going back, x and y replace the two kept a's in order and b stays. A view with a
		// different number of items is refused.
		assertEquals("x|b|y", backward(keepA, TestSupport.list("a", "b", "a"), TestSupport.list("x", "y")));
		assertEquals("XMap detects insertion or deletion on view!", TestSupport.error(() -> backward(keepA, TestSupport.list("a", "b", "a"), TestSupport.list("x"))));
	}

	@Test
	public void ifPicksItsBranchByThePredicateBothWays() throws Exception {
		// The predicate xid is true on a non-empty list. With ["a"] the then branch gives "yes",
		// and with [] the else branch gives [].
		String xif = "<xif><xid/><xconst>yes</xconst><xid/></xif>";
		assertEquals("yes", forward(xif, TestSupport.list("a")));
		assertEquals("", forward(xif, TestSupport.list()));
		// Going back through the constant branch keeps the source a. The else branch is xid, so z
		// comes through.
		assertEquals("a", backward(xif, TestSupport.list("a"), TestSupport.list("z")));
		assertEquals("z", backward(xif, TestSupport.list(), TestSupport.list("z")));
	}

	@Test
	public void eqComparesTextStringAndSimpleName() throws Exception {
		String eq = "<xeq><xid/><xconst>m</xconst></xeq>";
		CompilationUnit cu = TestSupport.unit("class K { void m() {} }");
		TypeDeclaration k = (TypeDeclaration) cu.types().get(0);
		// A SimpleName and a String both match "m" by their text, while Text "n" does not. A true
		// result is the view "true" and false is empty.
		assertEquals("true", forward(eq, TestSupport.list(k.getMethods()[0].getName())));
		assertEquals("true", forward(eq, TestSupport.list("m")));
		assertEquals("", forward(eq, TestSupport.list(new Text("n"))));
		// Two items do not equal one constant. Two empty constants compare equal.
		assertEquals("", forward(eq, TestSupport.list("m", "m")));
		assertEquals("true", forward("<xeq><xconst/><xconst/></xeq>", TestSupport.list()));
	}

	@Test
	public void subseqSelectsByPositionAndSplicesBack() throws Exception {
		assertEquals("b|c|d", forward(subseq(2, 3), ABCDE));
		assertEquals("a|b", forward(subseq(0, 3), ABCDE));
		assertEquals("a|b", forward(subseq(-1, 4), ABCDE));
		assertEquals("d|e", forward(subseq(4, 5), ABCDE));
		// Going back, x replaces positions 2..3. With length 0, x is inserted before position 2.
		assertEquals("a|x|d|e", backward(subseq(2, 2), ABCDE, TestSupport.list("x")));
		assertEquals("a|x|b|c|d|e", backward(subseq(2, 0), ABCDE, TestSupport.list("x")));
	}

	@Test
	public void parSplitsTheViewByEachActionsLength() throws Exception {
		Init.workingheap.store("p", TestSupport.list("1"));
		Init.workingheap.store("q", TestSupport.list("2", "3"));
		String par = "<xpar><xload>p</xload><xload>q</xload></xpar>";
		// The forward view is each load's result, concatenated in order.
		assertEquals("1|2|3", forward(par, TestSupport.list()));
		// The view is split by the lengths of the forward results, 1 then 2, and each part is
		// stored back under p and q.
		backward(par, TestSupport.list(), TestSupport.list("x", "y", "z"));
		assertEquals(Arrays.asList("x"), Init.workingheap.getTgt("p"));
		assertEquals(Arrays.asList("y", "z"), Init.workingheap.getTgt("q"));
		assertEquals("The XPar detects insertion or deletion!", TestSupport.error(() -> backward(par, TestSupport.list(), TestSupport.list("x"))));
	}

	@Test
	public void letStoresLoadsAndFrees() throws Exception {
		// The body drops its input with an empty constant and then reloads v. After the let, v is
		// freed and no history is left.
		assertEquals("a|b", forward("<xlet><var>v</var><xseq><xconst/><xload>v</xload></xseq></xlet>", TestSupport.list("a", "b")));
		assertNull(Init.workingheap.load("v"));
		assertEquals(0, Init.historyheap.getHeight());
	}

	@Test
	public void backwardStoreMergesTheRevisedCallWithItsOriginal() throws Exception {
		CompilationUnit cu = TestSupport.unit("class K { void f(Object o) { g(o); } void g(Object o) {} }");
		TypeDeclaration k = (TypeDeclaration) cu.types().get(0);
		MethodInvocation call = (MethodInvocation) ((ExpressionStatement) k.getMethods()[0].getBody().statements().get(0)).getExpression();
		// The call is revised with before advice that takes one Object argument.
		UpdatedNode revised = Util.updateMethodInvocationNode(call, TestSupport.element("<update><pos>before</pos><args>"
				+ "<arg><type>Object</type><var>o</var></arg></args><code>System.out.println(o);</code></update>"));
		// Going back through a let over xid merges the revised node with the original call,
		// keeping a single wrapper.
		List back = TestSupport.action("<xlet><var>c</var><xid/></xlet>").tranBackward(TestSupport.list(call), TestSupport.list(revised));
		UpdatedNode merged = (UpdatedNode) back.get(0);
		assertEquals("call_g_29(null,o)", merged.getNode().toString());
		assertEquals(1, merged.getMethodDec1().size());
		// When the same variable is loaded twice, the two identical revised views merge into one
		// node.
		back = TestSupport.action("<xlet><var>c</var><xpar><xload>c</xload><xload>c</xload></xpar></xlet>").tranBackward(
				TestSupport.list(call), TestSupport.list(revised, revised));
		assertEquals("call_g_29(null,o)", ((UpdatedNode) back.get(0)).getNode().toString());
	}

	@Test
	public void funappCallsByAComputedNameWithItsArguments() throws Exception {
		// f takes one parameter x and returns it.
		Init.symboltable.add("f", Arrays.asList("x"), TestSupport.element("<xload>x</xload>"));
		// The function name can be computed by an action, here a constant.
		assertEquals("a", forward("<xfunapp><name><xconst>f</xconst></name><args><xconst>a</xconst></args></xfunapp>", TestSupport.list()));
		// A plain-text name with no arguments fails the argument count check.
		assertEquals("Argment number is not correct!", TestSupport.error(() -> forward("<xfunapp><name>f</name><args/></xfunapp>", TestSupport.list())));
	}
}
