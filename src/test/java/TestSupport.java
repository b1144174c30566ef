import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.CodeParser;
import bicq.support.Init;
import bicq.support.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.jdom.Element;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

/**
 * Builds actions and units the way the program does, for the tests.
 */
class TestSupport {
	static Element element(String xml) throws Exception {
		File f = File.createTempFile("code", ".xml");
		f.deleteOnExit();
		Util.writeFile(f.getPath(), xml);
		return new SAXBuilder().build(f.getPath()).getRootElement();
	}

	static XAction action(String xml) throws Exception {
		return CodeElement.cast(element(xml)).makeAction();
	}

	/** Parses the source as the program does, with fresh heaps, and makes it Init.sourcecode. */
	static CompilationUnit unit(String src) {
		Init.init();
		Init.sourcecode = new CodeParser(src).parseCU();
		return Init.sourcecode;
	}

	static List list(Object... items) {
		return new ArrayList(Arrays.asList(items));
	}

	/** The items' texts joined with "|". */
	static String text(List items) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			out.append(i == 0 ? "" : "|").append(item instanceof Text ? ((Text) item).getValue() : item);
		}
		return out.toString();
	}

	interface Code {
		void run() throws Exception;
	}

	/** The message that the code fails with. */
	static String error(Code code) throws Exception {
		try {
			code.run();
		} catch (RuntimeException e) {
			return e.getMessage();
		}
		throw new AssertionError("no error");
	}
}
