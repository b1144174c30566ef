/*
 * Turns XML code into executable actions. importlibrary reads the import processing instructions
 * that come before the root element. For each named library file it registers every function
 * element in the shared Init.symboltable as a name, a list of argument names and a body element,
 * so Init.init must have run first. cast copies a plain JDOM tree into a tree of CodeElement
 * nodes, and makeAction maps the element's tag to the matching XAction class, passing the element
 * itself to that class's constructor.
 */
package bicq.support;

import bicq.generic.XAction;
import bicq.generic.XConst;
import bicq.generic.XEq;
import bicq.generic.XFree;
import bicq.generic.XFunApp;
import bicq.generic.XID;
import bicq.generic.XIf;
import bicq.generic.XLet;
import bicq.generic.XLoad;
import bicq.generic.XMap;
import bicq.generic.XPar;
import bicq.generic.XSeq;
import bicq.generic.XStore;
import bicq.generic.XSubseq;
import bicq.java.XArguments;
import bicq.java.XBody;
import bicq.java.XChgStVar;
import bicq.java.XClass;
import bicq.java.XClassName;
import bicq.java.XDecStVar;
import bicq.java.XExtendExprs;
import bicq.java.XField;
import bicq.java.XFormalArgs;
import bicq.java.XIsStatic;
import bicq.java.XLeftExpr;
import bicq.java.XMakeAsm;
import bicq.java.XMethod;
import bicq.java.XMethodName;
import bicq.java.XNodeTypeTest;
import bicq.java.XRetExpr;
import bicq.java.XRightExpr;
import bicq.java.XStmExpr;
import bicq.java.XVarDecFrag;
import bicq.java.XVarDecInit;
import bicq.java.XVarDecName;
import bicq.java.XVarDecType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.EntityRef;
import org.jdom.JDOMException;
import org.jdom.ProcessingInstruction;
import org.jdom.Text;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * An Element subtype whose tag selects the action built from it; instances come from cast or from
 * direct construction with a tag.
 */
public class CodeElement extends Element {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param tag
	 */
	public CodeElement(String tag) {
		super(tag);
	}

	/**
	 * Deal with the import definition in the top of the document.
	 * 
	 * @param doc
	 */
	public static void importlibrary(Document doc) {
		// Only the document's top-level content is walked, in order; once the first Element (the
		// root) is reached the loop stops, so import instructions placed after the root are
		// ignored.
		List content = doc.getContent();
		Iterator iterator = content.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof ProcessingInstruction) {
				ProcessingInstruction pi = (ProcessingInstruction) obj;
				String piname = pi.getTarget();
				if( piname.equals("import")){	
					String libraryname = pi.getPseudoAttributeValue("library");
					// An import instruction without a library pseudo-attribute is skipped rather
					// than reported.
					if(libraryname ==null){
					   continue;
					}
					buildSymbolTable(libraryname);
				}
			}else{
				if(obj instanceof Element){
                   break;
				}
			}
		}		
	}
	
	/**
	 * Build symbol table
	 * @param LibName
	 */
	private static void buildSymbolTable(String LibName){
		SAXBuilder codebuilder = new SAXBuilder();
		Document codedoc = null;
		// A parse error only prints a message here; the null document that results is caught by
		// the check just below.
		try {
			codedoc = codebuilder.build(LibName);
		} catch (JDOMException e) {
			System.out.println("\n not well-formed.");
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e);
		}
		if (codedoc == null)
			Util.throwException("Cannot read the library " + LibName);
		Element root = codedoc.getRootElement();
		String rootname = root.getName();
		// The library file must have a root named library whose children are all function
		// elements; any other child name reaches Util.throwException.
		if(!rootname.equals("library")){
			Util.throwException("Library Must be defined with the library root element");
		}
		List functions = root.getChildren();
		int len = functions.size();
		for(int i=0; i<len; i++){
			Element fundec = (Element) functions.get(i);
			if(!fundec.getName().equals("function")){
			   Util.throwException("Function Must be defined with the function element");
			}
			List atts = fundec.getAttributes();
			int arglen = atts.size();
			if(arglen==0){
			   Util.throwException("Function must have a name.");	
			}
			// Attributes are read by position: the first must be name, and each later attribute's
			// value, whatever that attribute is called, becomes an argument name in order, so a
			// function element with attributes name=f, a=x, b=y gives f with arguments [x, y].
			Attribute att = (Attribute) atts.get(0);
			if(!att.getName().equals("name")){
			   Util.throwException("Function must have a name attribue for its name.");	
			}
			String funname = att.getValue();
			List argnamelist = new ArrayList();
			for (int j=1; j<arglen; j++){
			    Attribute attarg = (Attribute) atts.get(j);
			    argnamelist.add(attarg.getValue());
			}
			List prebody = fundec.getChildren();
			Element body;
			int bodylen = prebody.size();
			// An empty function gets an empty xconst body. Several children are detached from the
			// function element and wrapped in a new xseq, so they form one sequence. A single
			// child is used as it is, still attached to its parent.
			if(bodylen==0){
			   body = new Element("xconst");
			}else if(bodylen > 1){
			   	Element elm = new Element("xseq");
			    elm.setContent(fundec.removeContent(new ElementFilter()));
			    body = elm;
			}else{
			   body = (Element) prebody.get(0);
			}
			// Functions are appended without a duplicate check.
			Init.symboltable.add(funname, argnamelist, body);
		}
	}

	/**
	 * Cast and element into a CodeElement
	 *  
	 * @param elm
	 * @return
	 */
	public static CodeElement cast(Element elm) {
		// Builds a new CodeElement with the same tag and, except for xconst, cloned attributes and
		// content; child elements are converted recursively, so every element below the result is
		// a CodeElement that dispatcher can handle.
		String tag = elm.getName();
		List content = elm.getContent();
		List attlist = elm.getAttributes();
		CodeElement elmcode = new CodeElement(tag);
		List codecontent = elmcode.getContent();
		List codeattlist = elmcode.getAttributes();
		
		// For xconst, attributes are dropped and content is copied unconverted, so its children
		// stay plain elements.
		if (tag.equals("xconst")){
			codecontent.addAll(elm.cloneContent());
			return elmcode;
	    }
		
		Iterator attIterator = attlist.iterator();
		while(attIterator.hasNext()){
			  Attribute att = (Attribute)attIterator.next();
			  codeattlist.add(att.clone());
		}
		
		Iterator iterator = content.iterator();
		while (iterator.hasNext()) {
			Object cnt = iterator.next();
            if (cnt instanceof Element) {
				CodeElement celemt = cast((Element)cnt);
				codecontent.add(celemt);
			}else if (cnt instanceof Text) {
				Text txt = (Text) cnt;
				codecontent.add(txt.clone());	
			}else if (cnt instanceof Attribute) {
				Attribute attr = (Attribute) cnt;
				codecontent.add(attr.clone());
			}else if (cnt instanceof ProcessingInstruction) {
				ProcessingInstruction intr = (ProcessingInstruction) cnt;
				codecontent.add(intr.clone());
			}else if (cnt instanceof EntityRef) {
				EntityRef ent = (EntityRef) cnt;
				codecontent.add(ent.clone());
			}else {
				// Any other content kind, such as a comment, is copied as it is.
				codecontent.add(((Content) cnt).clone());
			}
		}
		return elmcode;
	}

	/**
	 * Make a Action.
	 * 
	 * @return
	 */
	public XAction makeAction() {
		// Builds the action for this element's own tag through dispatcher; an unknown tag reaches
		// Util.throwException.
		XAction action = dispatcher(this);
		return action;
	}

	/**
	 * The dispatcher of the whole code 
	 * 
	 * @param elm
	 * @return
	 */
	private XAction dispatcher(CodeElement elm) {
		// Each tag is checked in its own if. The tags are all distinct, so at most one branch sets
		// action, and a tag matching none leaves it null.
		XAction action = null;

		// Control;
		if (elm.getName() == "xid") {
			action = new XID(elm);
		}
		if (elm.getName() == "xseq") {
			action = new XSeq(elm);
		}
		if (elm.getName() == "xconst") {
			action = new XConst(elm);
		}
		if (elm.getName() == "xhide") {
			// xhide ignores its own content and yields the action for an empty xconst element.
			action = new XConst(new CodeElement("xconst"));
		}
		if (elm.getName() == "xmap") {
			action = new XMap(elm);
		}
		if (elm.getName() == "xif") {
			action = new XIf(elm);
		}
		if (elm.getName() == "xeq") {
			action = new XEq(elm);
		}

		// Data;
		if (elm.getName() == "xload") {
			action = new XLoad(elm);
		}
		// xvar is handled exactly like xload.
		if (elm.getName() == "xvar") {
			action = new XLoad(elm);
		}
		if (elm.getName() == "xstore") {
			action = new XStore(elm);
		}
		if (elm.getName() == "xfree") {
			action = new XFree(elm);
		}
		if (elm.getName() == "xlet") {
			action = new XLet(elm);
		}
		if (elm.getName() == "xfunapp") {
			action = new XFunApp(elm);
		}
		if (elm.getName() == "xsubseq") {
			action = new XSubseq(elm);
		}
		if (elm.getName() == "xpar") {
			action = new XPar(elm);
		}
		if (elm.getName() == "xfield") {
			action = new XField(elm);
		}
		if (elm.getName() == "xmethod") {
			action = new XMethod(elm);
		}
		if (elm.getName() == "xclass") {
			action = new XClass(elm);
		}
		if (elm.getName() == "xclassname") {
			action = new XClassName(elm);
		}
		if (elm.getName() == "xisstatic") {
			action = new XIsStatic(elm);
		}
		if (elm.getName() == "xmethodname") {
			action = new XMethodName(elm);
		}
		if (elm.getName() == "xformalargs") {
			action = new XFormalArgs(elm);
		}
		if (elm.getName() == "xbody") {
			action = new XBody(elm);
		}
		if (elm.getName() == "xvardectype") {
			action = new XVarDecType(elm);
		}
		if (elm.getName() == "xvardecfrag") {
			action = new XVarDecFrag(elm);
		}
		if (elm.getName() == "xvardecname") {
			action = new XVarDecName(elm);
		}
		if (elm.getName() == "xvardecinit") {
			action = new XVarDecInit(elm);
		}
		if (elm.getName() == "xnodetypetest") {
			action = new XNodeTypeTest(elm);
		}
		// xisnode is an alias of xnodetypetest.
		if (elm.getName() == "xisnode") {
			action = new XNodeTypeTest(elm);
		}
		if (elm.getName() == "xdecstvar") {
			action = new XDecStVar(elm);
		}
		if (elm.getName() == "xchgstvar") {
			action = new XChgStVar(elm);
		}
		// Both spellings build the same XMakeAsm action.
		if (elm.getName() == "xmkasm" || elm.getName() == "xmakeasm") {
			action = new XMakeAsm(elm);
		}
		if (elm.getName() == "xarguments") {
			action = new XArguments(elm);
		}
		if (elm.getName() == "xleftexpr") {
			action = new XLeftExpr(elm);
		}
		if (elm.getName() == "xrightexpr") {
			action = new XRightExpr(elm);
		}
		if (elm.getName() == "xextendexprs") {
			action = new XExtendExprs(elm);
		}
		if (elm.getName() == "xstmexpr") {
			action = new XStmExpr(elm);
		}
		if (elm.getName() == "xretexpr") {
			action = new XRetExpr(elm);
		}

		// Check the nullness of action.
		if (action == null) {
			// An unrecognized tag is reported with its name; action is still null at this point.
			Util.throwException("A wrong xcode tag: " + elm.getName());
		}
		return action;
	}
}
