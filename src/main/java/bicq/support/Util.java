/*
 * Rewrites and merges Eclipse JDT syntax trees that make up views, where a view is a list of
 * nodes. buildUpdatedView turns each method call in a view into a call to a generated helper. It
 * also builds wrapper methods from an advice element with code, args and pos children, using the
 * declarations it finds in Init.sourcecode. merge then combines two views of equal length position
 * by position through the mergeNode overloads. Those overloads demand exact agreement for unmarked
 * parts and keep the parts marked under UpdatingStatus.NAME. A body replaced on one side only is
 * parked on the merged declaration under MethodBodyToMerge.NAME, and merge folds it into a
 * matching wrapper. The clone overloads copy subtrees into a target AST, keeping source ranges
 * and, for some node kinds, the update marker; failed checks are raised through throwException.
 */
package bicq.support;

import bicq.java.MethodDeclarationWrapper;
import bicq.java.UpdatedNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.jdom.Element;
import org.jdom.Text;

public class Util {
	
	/**
	 * Holds the client-property key under which the MethodDeclaration merge attaches a
	 * MethodDeclarationWrapper for a body replaced on one side only; merge reads the property back
	 * with the same key, so both sides must use this constant.
	 */
	static class MethodBodyToMerge{
		static String NAME = "methodbodytomerge";
	}
	
	/**
	 * Prints the message under an error banner on standard output, then throws an unchecked
	 * RuntimeException carrying it. It never returns normally, so code after a call runs only when
	 * the check before it passed.
	 */
	public static void throwException(String msg) {
		System.out.println("=====Error=====\n" + msg);
		throw new RuntimeException(msg);
	}
	/**
	 * Reads the whole file line by line and appends the platform line separator after each line,
	 * the last one included, so a file holding a, newline, b comes back as a, separator, b,
	 * separator. A missing or unreadable file is not raised to the caller: the stack trace is
	 * printed and whatever was read so far is returned.
	 */
	public static String readFile(String filename) {
		File srcFile = new File(filename);
		if (srcFile == null) {
			throwException("The file " + filename + " does not exist!");
		}		
		StringBuffer contents = new StringBuffer();
		BufferedReader input = null;
	    try {
	    	  input =  new BufferedReader( new FileReader(srcFile) );
	    	  String line = null; 
	    	  while (( line = input.readLine()) != null){
	    		  contents.append(line);
	    		  contents.append(System.getProperty("line.separator"));
	             }
	    	}
	    catch (FileNotFoundException ex) {
	      ex.printStackTrace();
	    }
	    catch (IOException ex){
	      ex.printStackTrace();
	    }
	    finally {
	      // Closing in finally releases the reader even when reading failed partway; a failure to
	      // close is only printed.
	      try {
	        if (input!= null) {
	          input.close();
	        }
	      }
	      catch (IOException ex) {
	        ex.printStackTrace();
	      }
	    }
		return contents.toString();
	}
	/**
	 * Overwrites the file with contents through a FileWriter, so the platform default encoding is
	 * used. Failures to open, write or close are printed rather than thrown, so the caller gets no
	 * sign that the write did not happen.
	 */
	public static void writeFile(String filename, String contents) {
		File tgtFile = new File(filename);
		if (tgtFile == null) {
			throwException("The file " + filename + " does not exist!");
		}		
	    Writer output = null;
	    try {	    	
	      output= new BufferedWriter( new FileWriter(tgtFile) );			 	
	    } catch (IOException e) {			
			e.printStackTrace();
		} 
	    // When opening failed, output is still null and the write is skipped.
	    try {
	      //FileWriter always assumes default encoding is OK!
	      if (output != null) {
	        output.write( contents );
	      }
	    } catch (IOException e) {			
			e.printStackTrace();
		} finally {
	      if (output != null) {
	    	  try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	      }
	    }
	}
	/**
	 * Copies the declared type and each fragment's initializer from the view declaration into the
	 * source declaration, cloning them into the source node's AST so the view tree keeps its
	 * nodes. Any other pair of node kinds is left unchanged.
	 */
	public static void update(ASTNode src, ASTNode view){
		if(src instanceof FieldDeclaration && view instanceof FieldDeclaration){
			FieldDeclaration fsrc = (FieldDeclaration)src;
			FieldDeclaration fview = (FieldDeclaration)view;
			Type newtype = (Type)Util.clone(src.getAST(), (ASTNode)fview.getType());
			// update that node
			fsrc.setType(newtype);
			List srcfragList = fsrc.fragments();
			List viewfragList = fview.fragments();
			// Fragments are paired by index, so their counts must match; two fragments against one
			// throws. The type has already been replaced at this point, so a mismatch throws after
			// the source declaration changed.
			if(srcfragList.size() != viewfragList.size()){
				throwException("Some field declarations are removed!");
			}
			for(int i = 0;i < srcfragList.size();i++){
				VariableDeclarationFragment srcfrag = (VariableDeclarationFragment)srcfragList.get(i) ;
				VariableDeclarationFragment viewfrag = (VariableDeclarationFragment)viewfragList.get(i);
				Util.update(srcfrag, viewfrag);				
			}
		}
		if(src instanceof VariableDeclarationFragment && view instanceof VariableDeclarationFragment){
			// update the initialization part 
			VariableDeclarationFragment srcfrag = (VariableDeclarationFragment)src;
			VariableDeclarationFragment viewfrag = (VariableDeclarationFragment)view;
			// A view fragment without an initializer clears the source initializer, since clone
			// returns null for a null node.
			Expression initexpr = (Expression)Util.clone(src.getAST(), viewfrag.getInitializer());
			srcfrag.setInitializer(initexpr);
		}
	}
	/**
	 * Cuts V into consecutive sublists whose sizes are the Integer entries of lens, in order. With
	 * V of five items and lens [2, 3] the result is [V(0..2), V(2..5)]. Each piece is a subList
	 * view backed by V, so later changes to V show through. A total larger than V.size() throws
	 * IndexOutOfBoundsException, a smaller total leaves the tail out, and a length of zero gives
	 * an empty piece.
	 */
	public static List split1(List V, List lens){
		List ValSeq = new ArrayList();
		int num = lens.size();
		int pos = 0;
		for(int i = 0;i < num;i++){
			java.lang.Integer subsen = (java.lang.Integer)lens.get(i);
			int slen = subsen.intValue();
			List subseq = V.subList(pos, pos + slen);
			ValSeq.add(subseq);
			pos+=slen;
		}
		return ValSeq;
	}
	public static List buildUpdatedView(List view, Element update) {
		// An update element named none returns the very same list object, not a copy.
		if(update.getName().equals("none")) {
			return view;
		}
		// The new list keeps the view's order, with each MethodInvocation replaced by its
		// UpdatedNode; any other node kind aborts the whole view through throwException.
		List newview = new ArrayList(view.size());
		for(int i = 0;i < view.size();i++) {
			ASTNode node = (ASTNode)view.get(i);
			if(node instanceof MethodInvocation) {
				UpdatedNode newnode = Util.updateMethodInvocationNode((MethodInvocation)node, update);
				newview.add(newnode);				
			}else {// may support other ASTnnodes too
				Util.throwException("Updating a node with unsupported type");
			}
		}
		return newview;
	}
	/**
	 * Rewrites one call into a call of a generated helper and builds one wrapper method per
	 * candidate declaration of the called method. The helper's first argument is a receiver slot,
	 * followed by copies of the original arguments. Wrappers for receiverless calls go into the
	 * potential list of the returned UpdatedNode, and all others into its main list.
	 */
	public static UpdatedNode updateMethodInvocationNode(MethodInvocation node, Element update) {				
		// build the revised call
		int nodeid = node.getStartPosition();
		// The helper name joins call_, the method name and the call's start offset, so foo(x)
		// starting at offset 120 becomes call_foo_120; the offset makes two calls of the same
		// method at different places get different helper names.
		String amname = "call_" + node.getName().toString() + "_" + Integer.toString(nodeid);
		AST ast = node.getAST();
		SimpleName name = ast.newSimpleName(amname);
		SimpleName callname = node.getName();
		MethodInvocation revisednode = ast.newMethodInvocation();
		revisednode.setName(name);
		Expression receiver = null;
		// isType compares the receiver's printed text with declared type names. A receiver such as
		// Foo is therefore taken as a call on that type and gets a null literal in the receiver
		// slot, while a variable receiver is cloned into the slot.
		if(node.getExpression() != null) {
			receiver = node.getExpression();
			if(Util.isType(receiver.toString())) {
				revisednode.arguments().add(ast.newNullLiteral());			
			}else {
				revisednode.arguments().add(Util.clone(ast, node.getExpression()));
			}		
		}else {
			revisednode.arguments().add(ast.newNullLiteral());
		}				
		// A JDT node has one parent only, so the arguments are copied into the new call rather
		// than moved from the old one.
		revisednode.arguments().addAll(ASTNode.copySubtrees(ast, node.arguments()));
		// mark the node as a revised call
		revisednode.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDCALL);
		// generate the auxillary methods
		List auxi_methods = new ArrayList();
		// auxi_methods collects wrappers for calls that have a receiver; auxi_methods_potencial
		// collects those for receiverless calls.
		List auxi_methods_potencial = new ArrayList();
		List sigmethods = null;
		// Without a receiver, or with a variable receiver, every method of that name in any listed
		// non-interface class is a candidate, since no type is resolved. With a type-name
		// receiver, only static methods of that name in the type or its subclasses qualify.
		if(receiver == null) {
			// it is possible to search in the same class
			sigmethods = Util.searchMethodDecs(node.getName().toString());				
		}else if(isType(receiver.toString())) {
			sigmethods = Util.searchMethodDecs(node.getName().toString(), receiver.toString());
			List temp = new ArrayList();
			for(int i = 0;i < sigmethods.size();i++) {
				MethodDeclaration tempmd = (MethodDeclaration)sigmethods.get(i);
				if(isStatic(tempmd)) {
					temp.add(tempmd);
				}					
			}
			sigmethods = temp;
		}else {
			sigmethods = Util.searchMethodDecs(node.getName().toString());
		}
		// Each candidate gets its own wrapper; with no candidates both lists stay empty and only
		// the revised call is returned.
		for(int i = 0;i < sigmethods.size();i++) { 
			MethodDeclaration refmethod = (MethodDeclaration)sigmethods.get(i);
			// The cast holds because searchMethodDecs gathers methods through
			// TypeDeclaration.getMethods, so each parent is the declaring class.
			TypeDeclaration parentclass = (TypeDeclaration)refmethod.getParent();
			SimpleName refclassname = (SimpleName)Util.clone(ast, parentclass.getName());
			// A wrapper for a receiverless call is made static only when the target method is
			// static; wrappers for calls with a receiver are always made static.
			MethodDeclarationWrapper mdr = new MethodDeclarationWrapper(ast);
			
			// build the modifier of the new method mdr
			if(receiver == null) {
				List modifiers = refmethod.modifiers();
				if(modifiers.size() > 0) {
				    if(isStatic(refmethod)) {
				    	Modifier.ModifierKeyword keyword = Modifier.ModifierKeyword.STATIC_KEYWORD;
				    	mdr.modifiers.add(ast.newModifier(keyword));
				    }
				}				    
			}else {
				Modifier.ModifierKeyword keyword = Modifier.ModifierKeyword.STATIC_KEYWORD;
				mdr.modifiers.add(ast.newModifier(keyword));
			}
			// The wrapper takes the helper's name and the target's return type. Its first
			// parameter is rev, typed by the declaring class, followed by clones of the target's
			// own parameters, so the revised call's receiver slot plus original arguments line up
			// with this parameter list.
			mdr.methodname = (SimpleName)Util.clone(ast, name);
			mdr.returntype = (Type)Util.clone(ast, refmethod.getReturnType2());
			SimpleName revname = ast.newSimpleName("rev");
			SingleVariableDeclaration rev = ast.newSingleVariableDeclaration();
			rev.setType(ast.newSimpleType(refclassname));
			rev.setName(revname);
			mdr.parameters.add(rev);
			// extends the formal arguments of the refmethod to this method
			for(int j = 0;j < refmethod.parameters().size();j++) {
				ASTNode onearg = Util.clone(ast, (ASTNode)refmethod.parameters().get(j));
				mdr.parameters.add(onearg);
			}
			// The advice code is parsed anew for each candidate, and the block is cloned into ast
			// when it is added to the wrapper.
			String advice = update.getChildText("code");
			Block adviceblock = new CodeParser(advice).parseBodyStm();
			// check if the advice can advise this refmethod
			List adviceargs = update.getChild("args").getChildren();
			// The advice applies only when its argument list has the target's parameter count and
			// each type text matches. Otherwise the wrapper still forwards the call, but it gets
			// no advice code and no position.
			if(Util.matchAdviceMethod(adviceargs, refmethod.parameters())){
				for(int j = 0;j < refmethod.parameters().size();j++) {
					SingleVariableDeclaration formalarg = (SingleVariableDeclaration)refmethod.parameters().get(j);
					 // include the formal arguments into connection
					Element advicearg = (Element)adviceargs.get(j);// the inputed advice 
					SimpleName advicevar = ast.newSimpleName(advicearg.getChildText("var"));					
					// When the advice names a parameter differently, a connection declaration is
					// added so the advice code can use its own name. For a formal int x and advice
					// var n, this yields int n = x;, while equal names need no declaration.
					if(!formalarg.getName().toString().equals(advicearg.getChildText("var"))) {
						// in the connection part
						VariableDeclarationFragment vardec = ast.newVariableDeclarationFragment();						
						vardec.setName(advicevar);
						vardec.setInitializer((Expression)Util.clone(ast, formalarg.getName()));
						VariableDeclarationStatement newvardecstm = ast.newVariableDeclarationStatement(vardec);
						newvardecstm.setType((Type)Util.clone(ast, formalarg.getType()));
						mdr.connection.add(newvardecstm);
					}							
				}// end fo add formal arguments
				mdr.advicecodes.add((Block)Util.clone(ast, adviceblock));
				// The pos text must be before, after or around; any other value aborts through
				// throwException.
				if(update.getChildText("pos").equals("before")) {
					mdr.position = "before";
				}else if(update.getChildText("pos").equals("after")) {
					mdr.position = "after";
				}else if(update.getChildText("pos").equals("around")) {
					mdr.position = "around";
				}else {// may add more
					Util.throwException("The postion arg " + update.getChildText("pos") + " is unknown");
				}
				// wrapper the advice!
				if(receiver == null) {
					// instrumentedcode forwards to the original method. Receiverless calls call it
					// bare, calls on a variable call it on the rev parameter, and calls on a type
					// name call it on that type.
					Statement wrappedstm = Util.wrapMethodInvocation1(ast, callname, refmethod);
					mdr.instrumentedcode = wrappedstm;
					auxi_methods_potencial.add(mdr);
				}else if(!isType(receiver.toString())) {// it is some variables
					Statement wrappedstm = Util.wrapMethodInvocation0(ast, revname, callname, refmethod);
					mdr.instrumentedcode = wrappedstm;
					auxi_methods.add(mdr);
				}else {// receiver is type, at this point, only support static methods
					Statement wrappedstm = Util.wrapMethodInvocation0(ast, receiver, callname, refmethod);	
					mdr.instrumentedcode = wrappedstm;
					auxi_methods.add(mdr);
				}		
			}else {// the advice does not match this method, but the method is still wrapped
				if(receiver == null) {
					// Without matching advice the same three-way choice of forwarding call and
					// list is made, leaving advicecodes empty and position unset.
					Statement wrappedstm = Util.wrapMethodInvocation1(ast, callname, refmethod);
					mdr.instrumentedcode = wrappedstm;
					auxi_methods_potencial.add(mdr);
				}else if(!isType(receiver.toString())) {// it is some variables
					Statement wrappedstm = Util.wrapMethodInvocation0(ast, revname, callname, refmethod);
					mdr.instrumentedcode = wrappedstm;
					auxi_methods.add(mdr);
				}else {// receiver is type, at this point, only support static methods
					Statement wrappedstm = Util.wrapMethodInvocation0(ast, receiver, callname, refmethod);	
					mdr.instrumentedcode = wrappedstm;
					auxi_methods.add(mdr);
				}						 
			} 
		}// end for each method decl should be revised		
		// The revised call and both wrapper lists travel together, so merge can later combine the
		// call trees and their wrappers in one step.
		UpdatedNode viewnode = new UpdatedNode(revisednode, auxi_methods, auxi_methods_potencial);
		return viewnode;
	}
	/**
	 * Collects the methods declared directly in each listed non-interface class whose simple name
	 * equals methodname. Parameters are not compared, so all overloads match, and enums,
	 * annotation types and nested classes are not searched. An empty list is returned when nothing
	 * matches.
	 */
	public static List searchMethodDecs(String methodname) {
		List ValSeq = new ArrayList();
		List classes = Init.sourcecode.types();
		for(int i = 0;i < classes.size();i++) {// search each class
			if(!(classes.get(i) instanceof TypeDeclaration)) continue;// an enum or annotation type
			TypeDeclaration classdec = (TypeDeclaration)classes.get(i);
			if(classdec.isInterface()) {
				continue;// ignore an interface 
			}			
			MethodDeclaration[] methods = classdec.getMethods();
			for(int j = 0;j < methods.length;j++){
				SimpleName mname = methods[j].getName();
				if(mname.toString().equals(methodname)){
					ValSeq.add(methods[j]);					
				}
			}								
		}
		return ValSeq;
	}
	/**
	 * Runs the same search, but only over classes for which isSubType(classname, typename) holds,
	 * the class named typename itself included. Only simple names are compared.
	 */
	public static List searchMethodDecs(String methodname, String typename) {
		List ValSeq = new ArrayList();
		List classes = Init.sourcecode.types();
		for(int i = 0;i < classes.size();i++) {// search each class
			if(!(classes.get(i) instanceof TypeDeclaration)) continue;// an enum or annotation type
			TypeDeclaration classdec = (TypeDeclaration)classes.get(i);
			if(classdec.isInterface()) {
				continue;// ignore an interface 
			}	
			String classname = classdec.getName().toString();
			if(!isSubType(classname, typename)) {// it should be the subtype
				continue;
			}
			MethodDeclaration[] methods = classdec.getMethods();
			for(int j = 0;j < methods.length;j++){
				SimpleName mname = methods[j].getName();
				if(mname.toString().equals(methodname)){
					ValSeq.add(methods[j]);					
				}
			}								
		}
		return ValSeq;
	}
	/**
	 * Matches by position: the counts must be equal and each advice arg's type text must equal the
	 * printed parameter type. Printed types include type arguments and array brackets, so an
	 * advice type List does not match a parameter declared List<String>. Two empty lists match.
	 */
	static boolean matchAdviceMethod(List adviceargs, List refmethodargs){
		// check the number of the arguments from both sides
		if(adviceargs.size() != refmethodargs.size()) {
			return false;
		}
		for(int i = 0;i < adviceargs.size();i++){
			Element advicearg = (Element)adviceargs.get(i);
			String adviceargtypename = advicearg.getChildText("type");
			SingleVariableDeclaration vardec = (SingleVariableDeclaration)refmethodargs.get(i);
			String vardectype = vardec.getType().toString();
			// the types must be equal
			if(!adviceargtypename.equals(vardectype)) {
				return false;
			}			
		}// end for
		return true;
	}
	/**
	 * Compares name with the simple name of each listed type, enums and annotation types included.
	 * A qualified text such as a.b never matches, and neither does a nested type.
	 */
	public static boolean isType(String name){
		// check if the name is a declared type
		List classes = Init.sourcecode.types();
		for(int i = 0;i < classes.size();i++) {// search each class
			AbstractTypeDeclaration classdec = (AbstractTypeDeclaration)classes.get(i);	
			String classname = classdec.getName().toString();
			if(classname.equals(name)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns true when any modifier keyword in the list is static, and false for a method with no
	 * modifiers.
	 */
	public static boolean isStatic(MethodDeclaration mddec) {
		List modifiers = mddec.modifiers();
		for(int i = 0;i < modifiers.size();i++){
			// annotations share the modifier list
			if(!(modifiers.get(i) instanceof Modifier)) continue;
			Modifier md = (Modifier)modifiers.get(i);
			if(md.isStatic()) return true;
		}
		return false;
	}
	/**
	 * Walks superclass links by printed name. For B extends A and A extends C, isSubType(B, C)
	 * checks B's superclass A and then A's superclass C, which is equal, so it yields true. Only
	 * extends clauses are followed, never implemented interfaces.
	 */
	public static boolean isSubType(String subtypename, String typename) {
		if(subtypename.equals(typename)){
			return true;
		}
		if(typename.equals("Objects")){
			return true;
		}
		// A subtype name not found among the listed classes ends the walk with false, as does a
		// superclass declared outside them.
		List classes = Init.sourcecode.types();
		for(int i = 0;i < classes.size();i++) {// search each class
			if(!(classes.get(i) instanceof TypeDeclaration)) continue;// an enum or annotation type
			TypeDeclaration classdec = (TypeDeclaration)classes.get(i);	
			if(!classdec.getName().toString().equals(subtypename)) {
				continue;
			}
			// A class without an extends clause, or one extending Object, stops the walk with
			// false.
			Type parenttype = classdec.getSuperclassType();
			if(parenttype == null){// no explicit super class type
				return false;
			}
			if(parenttype.toString().equals("Object"))
				return false;
			else
				return isSubType(parenttype.toString(), typename);
		}
		return false;		
	}
	/**
	 * Builds revname.callname(p1, ..., pn), passing the target's own parameter names, so inside a
	 * wrapper it forwards the wrapper's parameters unchanged. revname is either the SimpleName rev
	 * or the type-name receiver; it is cloned, so the caller's node keeps its parent.
	 */
	private static Statement wrapMethodInvocation0 (AST ast, Expression revname, SimpleName callname, MethodDeclaration refmethod){
		MethodInvocation wrappedcall = ast.newMethodInvocation();		
		wrappedcall.setExpression((Expression)Util.clone(ast, revname));	
		wrappedcall.setName((SimpleName) Util.clone(ast, callname));
		for(int j = 0;j < refmethod.parameters().size();j++) {
			SingleVariableDeclaration formalarg = (SingleVariableDeclaration)refmethod.parameters().get(j);
			wrappedcall.arguments().add(Util.clone(ast, formalarg.getName()));
		}
		// A void primitive return type gives a plain expression statement, and every other return
		// type, primitive or not, gives return of the call; for int f(int a) this yields return
		// rev.f(a);.
		Type returntype = refmethod.getReturnType2();
		Statement callstm =null;
		if(returntype instanceof PrimitiveType) {
	    	PrimitiveType preturntype = (PrimitiveType)returntype;
	    	if(preturntype.getPrimitiveTypeCode() == PrimitiveType.VOID)
	    		callstm = ast.newExpressionStatement(wrappedcall);
	    	else {
	    		ReturnStatement rstm = ast.newReturnStatement();
	    		rstm.setExpression(wrappedcall);
	    		callstm = rstm;
	    	}
		}else {
			ReturnStatement rstm = ast.newReturnStatement();
    		rstm.setExpression(wrappedcall);
    		callstm = rstm;
		}
		return callstm;
	}
	/**
	 * Builds the same forwarding statement as wrapMethodInvocation0 but without a receiver. For a
	 * target int f(int a) it yields return f(a);, and for void g() it yields g();.
	 */
	private static Statement wrapMethodInvocation1 (AST ast, SimpleName callname, MethodDeclaration refmethod){
		MethodInvocation wrappedcall = ast.newMethodInvocation();					
		wrappedcall.setName((SimpleName) Util.clone(ast, callname));
		for(int j = 0;j < refmethod.parameters().size();j++) {
			SingleVariableDeclaration formalarg = (SingleVariableDeclaration)refmethod.parameters().get(j);
			wrappedcall.arguments().add(Util.clone(ast, formalarg.getName()));
		}
		Type returntype = refmethod.getReturnType2();
		Statement callstm =null;
		if(returntype instanceof PrimitiveType) {
	    	PrimitiveType preturntype = (PrimitiveType)returntype;
	    	if(preturntype.getPrimitiveTypeCode() == PrimitiveType.VOID)
	    		callstm = ast.newExpressionStatement(wrappedcall);
	    	else {
	    		ReturnStatement rstm = ast.newReturnStatement();
	    		rstm.setExpression(wrappedcall);
	    		callstm = rstm;
	    	}
		}else {
			ReturnStatement rstm = ast.newReturnStatement();
    		rstm.setExpression(wrappedcall);
    		callstm = rstm;
		}
		return callstm;		
	}
	
	/**
	 * Merges two views position by position into a new list. Any pair with an UpdatedNode on
	 * either side merges the trees and carries over the auxiliary method lists. A pair of Text
	 * entries must hold equal values, and any other pair is merged as plain nodes.
	 */
	public static List merge(List V1, List V2) {
		List ValSeq = new ArrayList();
		// Views of different length abort before any position is merged.
		if(V1.size() != V2.size()) {
			throwException("Fail to merge two views with different size");
		}
		for(int i = 0;i < V1.size();i++){
			Object obj1 = V1.get(i);
			Object obj2 = V2.get(i);
			if(obj1 instanceof UpdatedNode && obj2 instanceof UpdatedNode){
				ASTNode node1 = ((UpdatedNode)obj1).getNode();
				ASTNode node2 = ((UpdatedNode)obj2).getNode();
				ASTNode newnode = Util.mergeNode(node1, node2);
				List auxiliary_methods_original1 = ((UpdatedNode)obj1).getMethodDec();//list of MethodDec
				List auxiliary_methods_original2 = ((UpdatedNode)obj2).getMethodDec();//list of MethodDec
				// check if the node contains lazy method merge
				if(newnode.getProperty(MethodBodyToMerge.NAME) != null) {
					// A merged declaration tagged under MethodBodyToMerge carries a wrapper for a
					// body changed on one side only. The first wrapper in the first node's main
					// list for which eq holds gets its instrumentedcode replaced by the merge of
					// both bodies. That wrapper is changed in place, so the input UpdatedNode sees
					// the change too.
					MethodDeclarationWrapper lazywrp = (MethodDeclarationWrapper)newnode.getProperty(MethodBodyToMerge.NAME); 
					boolean first = false;
					for(int j = 0; j < auxiliary_methods_original1.size(); j++) {
						MethodDeclarationWrapper wrp = (MethodDeclarationWrapper)auxiliary_methods_original1.get(j);
						if(wrp.eq(lazywrp)) {
							ASTNode block1 = wrp.instrumentedcode;
							ASTNode block2 = lazywrp.instrumentedcode;
							ASTNode newblock = Util.mergeNode(block1, block2);
							wrp.instrumentedcode = newblock;	
							first = true;
							break;
						}
					}
					// The second node's list is searched only when the first had no match. With no
					// match in either list, the parked body is not used.
					if(!first) {
						for(int j1 = 0; j1 < auxiliary_methods_original2.size(); j1++) {
							MethodDeclarationWrapper wrp = (MethodDeclarationWrapper)auxiliary_methods_original2.get(j1);
							if(wrp.eq(lazywrp)) {
								ASTNode block1 = wrp.instrumentedcode;
								ASTNode block2 = lazywrp.instrumentedcode;
								ASTNode newblock = Util.mergeNode(block1, block2);
								wrp.instrumentedcode = newblock;	
								first = true;
								break;
							}
						}
					}
				}
				// Capacity is preset to the combined size; the result holds all of the first
				// node's wrappers followed by all of the second's.
				List new_auxiliary_methods = new ArrayList(auxiliary_methods_original1.size() + auxiliary_methods_original2.size());
				new_auxiliary_methods.addAll(auxiliary_methods_original1);
				new_auxiliary_methods.addAll(auxiliary_methods_original2);
				//auxiliary methods potential
				List new_auxiliary_methods_potential = new ArrayList(((UpdatedNode)obj1).getMethodDec1().size()+((UpdatedNode)obj2).getMethodDec1().size());
				// The potential lists are concatenated in the same order but are never searched
				// for the parked body.
				new_auxiliary_methods_potential.addAll(((UpdatedNode)obj1).getMethodDec1());
				new_auxiliary_methods_potential.addAll(((UpdatedNode)obj2).getMethodDec1());
				// build the new updateNode
				UpdatedNode newupnode = new UpdatedNode(newnode, new_auxiliary_methods, new_auxiliary_methods_potential);
				ValSeq.add(newupnode);
			}else if(obj1 instanceof UpdatedNode && obj2 instanceof ASTNode){
				// Only the first side carries auxiliary methods here, so only its main list is
				// searched and only its lists are copied.
				ASTNode node1 = ((UpdatedNode)obj1).getNode();
				ASTNode node2 = (ASTNode)obj2;
				ASTNode newnode = Util.mergeNode(node1, node2);
				List auxiliary_methods_original = ((UpdatedNode)obj1).getMethodDec();
				if(newnode.getProperty(MethodBodyToMerge.NAME) != null) {
					MethodDeclarationWrapper lazywrp = (MethodDeclarationWrapper)newnode.getProperty(MethodBodyToMerge.NAME); 
					 
					for(int j = 0; j < auxiliary_methods_original.size(); j++) {
						MethodDeclarationWrapper wrp = (MethodDeclarationWrapper)auxiliary_methods_original.get(j);
						if(wrp.eq(lazywrp)) {
							ASTNode block1 = wrp.instrumentedcode;
							ASTNode block2 = lazywrp.instrumentedcode;
							ASTNode newblock = Util.mergeNode(block1, block2);
							wrp.instrumentedcode = newblock;	
							break;
						}
					}
				}
				List new_auxiliary_methods = new ArrayList(((UpdatedNode)obj1).getMethodDec().size());
				new_auxiliary_methods.addAll(auxiliary_methods_original);
				List new_auxiliary_methods_potential = new ArrayList(((UpdatedNode)obj1).getMethodDec1().size());
				new_auxiliary_methods_potential.addAll(((UpdatedNode)obj1).getMethodDec1());
				UpdatedNode newupnode = new UpdatedNode(newnode, new_auxiliary_methods, new_auxiliary_methods_potential);
				ValSeq.add(newupnode);
			}else if(obj1 instanceof ASTNode && obj2 instanceof UpdatedNode) {
				// Mirror of the previous case, with the second side carrying the auxiliary
				// methods.
				ASTNode node1 = (ASTNode)obj1;
				ASTNode node2 = ((UpdatedNode)obj2).getNode();
				ASTNode newnode = Util.mergeNode(node1, node2);
				List auxiliary_methods_original = ((UpdatedNode)obj2).getMethodDec();
				if(newnode.getProperty(MethodBodyToMerge.NAME) != null) {
					MethodDeclarationWrapper lazywrp = (MethodDeclarationWrapper)newnode.getProperty(MethodBodyToMerge.NAME); 
					for(int j = 0; j < auxiliary_methods_original.size(); j++) {
						MethodDeclarationWrapper wrp = (MethodDeclarationWrapper)auxiliary_methods_original.get(j);
						if(wrp.eq(lazywrp)) {
							ASTNode block1 = wrp.instrumentedcode;
							ASTNode block2 = lazywrp.instrumentedcode;
							ASTNode newblock = Util.mergeNode(block1, block2);
							wrp.instrumentedcode = newblock;	
							break;
						}
					}
				}
				List new_auxiliary_methods = new ArrayList(((UpdatedNode)obj2).getMethodDec().size());
				new_auxiliary_methods.addAll(auxiliary_methods_original);
				List new_auxiliary_methods_potential = new ArrayList(((UpdatedNode)obj2).getMethodDec1().size());
				new_auxiliary_methods_potential.addAll(((UpdatedNode)obj2).getMethodDec1());
				UpdatedNode newupnode = new UpdatedNode(newnode, new_auxiliary_methods, new_auxiliary_methods_potential);
				ValSeq.add(newupnode);
			}else if(obj1 instanceof Text && obj2 instanceof Text) {
				// Text is the JDOM text type. Differing values abort, and equal values keep the
				// first instance without copying it.
				if(!((Text)obj1).getValue().equals(((Text)obj2).getValue())) {
					Util.throwException("Modification on a text without annotation");
				}
				ValSeq.add(obj1);
			}else {
				// Any other pair is cast to ASTNode, so a Text paired with a node fails here with
				// a ClassCastException.
				ASTNode node1 = (ASTNode)obj1;
				ASTNode node2 = (ASTNode)obj2;
				ASTNode newnode = Util.mergeNode(node1, node2);
				ValSeq.add(newnode);
			} 
		}
		return ValSeq;
	}
	/**
	 * A number merges only when neither side is marked and both tokens are equal. 10 against 10
	 * merges, while 10 against 0x0A differs by token and aborts.
	 */
	private static ASTNode mergeNode(NumberLiteral n1, NumberLiteral n2){
		AST ast = n1.getAST();
		Object updatingObj1 = n1.getProperty(UpdatingStatus.NAME);
		Object updatingObj2 = n2.getProperty(UpdatingStatus.NAME);
		if(updatingObj1==null && updatingObj2==null) {// the number is unchanged
			if(!n1.getToken().equals(n2.getToken())) {
				Util.throwException("Modification on an integer without annotation");
			}
		}else {
			Util.throwException("SimpleName is changed");
		}
		// The result is a fresh literal in n1's AST, so it can be attached to a new tree.
		NumberLiteral newnum = ast.newNumberLiteral(n1.getToken());
		return newnum;
	}
	
	/**
	 * A name merges only when neither side is marked and both identifiers are equal; a marked name
	 * on either side aborts.
	 */
	private static ASTNode mergeNode(SimpleName n1, SimpleName n2){
		AST ast = n1.getAST();		
		SimpleName nm1 = (SimpleName)n1;
		SimpleName nm2 = (SimpleName)n2;
		Object updatingObj1 = nm1.getProperty(UpdatingStatus.NAME);
		Object updatingObj2 = nm2.getProperty(UpdatingStatus.NAME);
		if(updatingObj1==null && updatingObj2==null) {// the simpleName is unchanged
			if(!nm1.getIdentifier().equals(nm2.getIdentifier())) {
				Util.throwException("Modification on a simple name without annotation");
			}
		}else {
			Util.throwException("SimpleName is changed");
		}
		// A fresh node is returned, because the input name is still attached to its own parent.
		SimpleName newname = ast.newSimpleName(nm1.getIdentifier());
		return newname;
	}
	/**
	 * A simple type merges only when neither side is marked and the printed type names are equal.
	 */
	private static ASTNode mergeNode(SimpleType n1, SimpleType n2){
		AST ast = n1.getAST();		
		Object updatingObj1 = n1.getProperty(UpdatingStatus.NAME);
		Object updatingObj2 = n2.getProperty(UpdatingStatus.NAME);
		if(updatingObj1==null && updatingObj2==null) {// the simpleType is unchanged
			if(!n1.getName().toString().equals(n2.getName().toString())) {
				Util.throwException("Modification on a simple name without annotation");
			}
		}else {
			Util.throwException("SimpleType is changed");
		}
		SimpleType newty = ast.newSimpleType((SimpleName)Util.clone(ast, n1.getName()));
		return newty;
	}
	/**
	 * Chooses a case by which side carries the marker under UpdatingStatus.NAME. On a marked side
	 * the call is a revised call, whose first argument stands for the other side's receiver. Every
	 * case with a marked input returns a call marked REVISEDCALL.
	 */
	private static ASTNode mergeNode(MethodInvocation n1, MethodInvocation n2){
		AST ast = n1.getAST();
		MethodInvocation newcall = ast.newMethodInvocation();
		MethodInvocation call1 = (MethodInvocation)n1;
		MethodInvocation call2 = (MethodInvocation)n2;		
		Object updatingObj1 = call1.getProperty(UpdatingStatus.NAME);
		Object updatingObj2 = call2.getProperty(UpdatingStatus.NAME);
		// Neither side is revised: receiver, name and each argument merge pairwise, and the
		// argument counts must be equal.
		if(updatingObj1==null && updatingObj2==null) {// the methodcall is unchanged
			Expression receiver1 = call1.getExpression();
			Expression receiver2 = call2.getExpression(); 
			// Receivers go through the generic mergeNode, which returns null when both calls have
			// none.
			Expression newreceiver = (Expression)Util.mergeNode(receiver1, receiver2); 
			newcall.setExpression(newreceiver);
			newcall.setName((SimpleName)Util.mergeNode(call1.getName(), call2.getName()));
			// iterate the arguments list
			List args1 = call1.arguments();
			List args2 = call2.arguments();
			List newargs = newcall.arguments();
			if(args1.size() != args2.size()){
		    	Util.throwException("Fail to merge too method calls");
		    }
		    for(int i = 0;i < args1.size();i++){
		    	Expression argi1 = (Expression)args1.get(i);
		    	Expression argi2 = (Expression)args2.get(i);
		    	Expression newargi = (Expression)Util.mergeNode(argi1, argi2); 
		    	newargs.add(newargi);
		    }
		    return newcall;
		}else if(updatingObj1 !=null && updatingObj2==null) {// the node is revised, keep the property of the update
		    // set the expression
			String updating1 = (String)updatingObj1;
			// A marker other than REVISEDCALL on a call aborts.
			if(!updating1.equals(UpdatingStatus.REVISEDCALL)){
				Util.throwException("Illegal revised call");
			}
			newcall.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDCALL);
			// The helper name is taken from the revised side, and the other side's plain method
			// name is not compared with it.
			newcall.setName((SimpleName)Util.clone(ast, call1.getName()));
			// build the receiver expression
			// 1. get arguments of call1, i+1
			List args1 = call1.arguments();
			List args2 = call2.arguments();
			// Example: call_foo_120(null, x) against foo(x). call1's null literal meets call2's
			// missing receiver, and the generic mergeNode gives a fresh null literal; then args1
			// has 2 entries, equal to args2's 1 plus 1, and x is merged with x.
			Expression receiver1 = (Expression)args1.get(0);
			Expression receiver2 = call2.getExpression();
			Expression newreceiver = (Expression)Util.mergeNode(receiver1, receiver2); 
			// 2. add the new argument to newcall
			List newargs = newcall.arguments();
			newargs.add(newreceiver);
		    // 3. merge the remained arguments
		    if(args1.size() != (args2.size() + 1)){
		    	Util.throwException("Fail to merge two method calls with different arguments");
		    }
		    // Argument i of the plain call pairs with argument i+1 of the revised call, skipping
		    // the receiver slot.
		    for(int i = 0;i < args2.size();i++){
		    	Expression argiplus1 = (Expression)args1.get(i+1);
		    	Expression argi = (Expression)args2.get(i);
		    	Expression newargi = (Expression)Util.mergeNode(argiplus1, argi); 
		    	newargs.add(newargi);
		    }
			return newcall;
		}else if(updatingObj1 ==null && updatingObj2!=null) {
			// Mirror of the previous case with call2 revised: its first argument is merged against
			// call1's receiver, and the remaining arguments pair one place later.
			String updating2 = (String)updatingObj2;
			if(!updating2.equals(UpdatingStatus.REVISEDCALL)){
				Util.throwException("Illegal revised call");
			}			
			newcall.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDCALL);
			newcall.setName((SimpleName)Util.clone(ast, call2.getName()));
			// build the receiver expression
			// 1. get arguments of call2, i+1
			List args1 = call1.arguments();
			List args2 = call2.arguments();
			Expression receiver1 = call1.getExpression();
			Expression receiver2 = (Expression)args2.get(0);
			Expression newreceiver = (Expression)Util.mergeNode(receiver1, receiver2); 
			// 2. add the new argument to newcall
			List newargs = newcall.arguments();
			newargs.add(newreceiver);
		    // 3. merge the remained arguments
		    if((args1.size() + 1) != args2.size()){
		    	Util.throwException("Fail to merge two method calls with different arguments");
		    }
		    for(int i = 0;i < args1.size();i++){
		    	Expression argiplus1 = (Expression)args2.get(i + 1);
		    	Expression argi = (Expression)args1.get(i);
		    	Expression newargi = (Expression)Util.mergeNode(argiplus1, argi); 
		    	newargs.add(newargi);
		    }
			return newcall;			
		}else {
			String updating2 = (String)updatingObj2;
			String updating1 = (String)updatingObj1;
			if(!updating1.equals(UpdatingStatus.REVISEDCALL) && !updating2.equals(UpdatingStatus.REVISEDCALL)){
				Util.throwException("Illegal revised call");
			}
			// Both names go through the SimpleName merge, so the helper names must be identical,
			// for example both call_foo_120.
			SimpleName newname = (SimpleName)Util.mergeNode(call1.getName(), call2.getName());
			newcall.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDCALL);
			newcall.setName(newname);
			// iterate the arguments list
			List args1 = call1.arguments();
			List args2 = call2.arguments();
			List newargs = newcall.arguments();
			// Both argument lists already include the receiver slot, so they pair directly by
			// index and must have equal length.
			if(args1.size() != args2.size()){
		    	Util.throwException("Fail to merge two method calls with different arguments");
		    }
		    for(int i = 0;i < args1.size();i++){
		    	Expression argi1 = (Expression)args1.get(i);
		    	Expression argi2 = (Expression)args2.get(i);
		    	Expression newargi = (Expression)Util.mergeNode(argi1, argi2); 
		    	newargs.add(newargi);
		    }
		    return newcall;
		}				
	}
	/**
	 * Operators and the counts of extended operands must match. Left, right and each extended
	 * operand then merge pairwise, so a + b + c merges with a + b + c but not with a + b.
	 */
	private static ASTNode mergeNode(InfixExpression n1, InfixExpression n2){
		AST ast = n1.getAST();
		InfixExpression newinfix = ast.newInfixExpression();
		if(!n1.getOperator().toString().equals(n2.getOperator().toString())) {
			Util.throwException("Fail to merge two infix expressions with different operators");
		}
		// simply check if the extended operands have the same size
		if(n1.extendedOperands().size() != n2.extendedOperands().size()) {
			Util.throwException("Fail to merge two infix expressions with different extended operands");
		}
		// element wise check
		newinfix.setOperator(n1.getOperator());
		// the left side
		Expression left1 = n1.getLeftOperand();
		Expression left2 = n2.getLeftOperand();
		Expression newleft = (Expression)Util.mergeNode((ASTNode)left1, (ASTNode)left2);
		newinfix.setLeftOperand(newleft);
		// the right side
		Expression right1 = n1.getRightOperand();
		Expression right2 = n2.getRightOperand();
		Expression newright = (Expression)Util.mergeNode((ASTNode)right1, (ASTNode)right2);
		newinfix.setRightOperand(newright);
		// elements in the extendeded operands
		for(int i = 0;i < n1.extendedOperands().size();i++) {
			Expression e1 = (Expression)n1.extendedOperands().get(i);
			Expression e2 = (Expression)n2.extendedOperands().get(i);
			Expression newextend = (Expression)Util.mergeNode((ASTNode)e1, (ASTNode)e2);
			newinfix.extendedOperands().add(newextend);
		}		
		return newinfix;
	}
	/**
	 * The header must match exactly: name, printed return type, modifier texts in order, and
	 * parameter types and names. The new declaration copies n1's header. Leading statements marked
	 * STATETRAN are copied first from both bodies, and the marker on the first statement after
	 * each prefix picks how the rest combines.
	 */
	private static ASTNode mergeNode(MethodDeclaration n1, MethodDeclaration n2){
		AST ast = n1.getAST();
		if(!n1.getName().toString().equals(n2.getName().toString())) {
			Util.throwException("Fail to merge two methods with different name");
		}
		// check the return type
		if(!n1.getReturnType2().toString().equals(n2.getReturnType2().toString())) {
			Util.throwException("Fail to merge two methods with different return type");
		}
		// check the number of parameters
		if(n1.parameters().size() != n2.parameters().size()) {
			Util.throwException("Fail to merge two methods with different numbers of parameters");
		}
		// check the epxressions made up of modifiers
		if(n1.modifiers().size() != n2.modifiers().size()) {
			Util.throwException("Fail to merge two methods with different numbers of modifiers");
		}
		// Modifiers are compared by printed text in order, so static public against public static
		// aborts.
		for(int i = 0;i < n1.modifiers().size();i++) {
			ASTNode mdf1 = (ASTNode)n1.modifiers().get(i);
			ASTNode mdf2 = (ASTNode)n2.modifiers().get(i);
			if(!mdf1.toString().equals(mdf2.toString())) {
				Util.throwException("Fail to merge two methods with different modifiers");	
			}
		}
		// element wise check
		for(int i = 0;i < n1.parameters().size();i++) {
			SingleVariableDeclaration par1 = (SingleVariableDeclaration)n1.parameters().get(i);
			SingleVariableDeclaration par2 = (SingleVariableDeclaration)n2.parameters().get(i);
			if(!par1.getType().toString().equals(par2.getType().toString())) {
				Util.throwException("Fail to merge two methods with parameter type");	
			}
			if(!par1.getName().toString().equals(par2.getName().toString())) {
				Util.throwException("Fail to merge two methods with parameter name");	
			}
		}
		MethodDeclaration newdec = ast.newMethodDeclaration();
		// An empty body is set here so the cases that only append statements have a block to fill.
		newdec.setBody(ast.newBlock());
		newdec.setName((SimpleName)Util.clone(ast, n1.getName()));
		newdec.setReturnType2((Type)Util.clone(ast, n1.getReturnType2()));
		for(int i = 0;i < n1.modifiers().size();i++) {
			ASTNode mdf = (ASTNode)n1.modifiers().get(i);
			newdec.modifiers().add(Util.clone(ast, mdf));
		}
		for(int i = 0;i < n1.parameters().size();i++) {
			SingleVariableDeclaration par = (SingleVariableDeclaration)n1.parameters().get(i);
			newdec.parameters().add(Util.clone(ast, par));
		}
		// prenewsts gathers n1's STATETRAN prefix, then n2's, and then the statements chosen by
		// the case below.
		List prenewsts = new ArrayList();
		List stsList1 = n1.getBody().statements();
		List stsList2 = n2.getBody().statements();
		// check the leading config steps
		int pos1 = 0;
		int pos2 = 0;
		// The prefix scan stops at the first statement not marked STATETRAN; marks of STATETRAN,
		// STATETRAN and none give pos1 = 2.
		for(int i = 0;i < stsList1.size();i++) {
			ASTNode stm = (ASTNode)stsList1.get(i);
			String updating = (String)stm.getProperty(UpdatingStatus.NAME);
			if(updating == null || !updating.equals(UpdatingStatus.STATETRAN)) {
				break;
			}
			prenewsts.add(Util.clone(ast, stm));
			pos1 = pos1 + 1;
		}
		for(int i = 0;i < stsList2.size();i++) {
			ASTNode stm = (ASTNode)stsList2.get(i);
			String updating = (String)stm.getProperty(UpdatingStatus.NAME);
			if(updating == null || !updating.equals(UpdatingStatus.STATETRAN)) {
				break;
			}
			prenewsts.add(Util.clone(ast, stm));
			pos2 = pos2 + 1;
		}
		// The marker on the first statement after the STATETRAN prefix selects the merge case
		// below; a body with no statement there carries no marker.
		String updating1 = pos1 < stsList1.size() ? (String)((ASTNode)stsList1.get(pos1)).getProperty(UpdatingStatus.NAME) : null;
		String updating2 = pos2 < stsList2.size() ? (String)((ASTNode)stsList2.get(pos2)).getProperty(UpdatingStatus.NAME) : null;
		// Neither body was replaced: the statements after each prefix must be equal in number and
		// merge pairwise.
		if(updating1 == null && updating2 == null) {// need an element wise check
			if((stsList1.size()- pos1) != (stsList2.size() - pos2)) {
				Util.throwException("Fail to merge two method with different length of body");			
			}
			for(int i = 0;i < stsList1.size() - pos1;i++) {
				ASTNode stmi1 = (ASTNode)stsList1.get(pos1 + i);
				ASTNode stmi2 = (ASTNode)stsList2.get(pos2 + i);
				ASTNode newstmi = Util.mergeNode(stmi1, stmi2);
				prenewsts.add(newstmi);
			}	
			newdec.getBody().statements().addAll(prenewsts);
			return newdec;
		}else if(updating1 != null && updating2 != null) {//both are annotated
			if(!updating1.equals(UpdatingStatus.REVISEDMETHODBODY) || !updating2.equals(UpdatingStatus.REVISEDMETHODBODY)){
				Util.throwException("Revised method body is expected");
			}
			// Both bodies were replaced, and both markers must be REVISEDMETHODBODY. Only n1's
			// replacing statement is kept, followed by the statements after it in n1 and then
			// those after n2's replacing statement. These are copied, not merged, and n2's
			// replacing statement itself is not used.
			ASTNode wrappedbody = (ASTNode)stsList1.get(pos1);
			prenewsts.add(Util.clone(ast, wrappedbody));
			for(int i = 1;i < stsList1.size() - pos1;i++) {
				ASTNode stmi = (ASTNode)stsList1.get(pos1 + i);
				prenewsts.add(Util.clone(ast, stmi));
			}
			for(int i = 1;i < stsList2.size() - pos2;i++) {
				ASTNode stmi = (ASTNode)stsList2.get(pos2 + i);
				prenewsts.add(Util.clone(ast, stmi));
			}
			newdec.getBody().statements().addAll(prenewsts);
			return newdec;
		}else if(updating1 != null && updating2 == null) {// new method + update method		
			// Only n1 was replaced. The result body holds both prefixes and n1's statements after
			// its prefix. n2's whole body, prefix included, goes into a wrapper named after n2
			// plus _body, so run becomes run_body, with n2's header.
			for(int i = 0;i < stsList1.size() - pos1;i++) {
				ASTNode stmi1 = (ASTNode)stsList1.get(pos1 + i);
				prenewsts.add(Util.clone(ast, stmi1));
			}
			Block newblk = ast.newBlock();
			newblk.statements().addAll(prenewsts);
			newdec.setBody(newblk);
			// build the auxiliary method
			MethodDeclarationWrapper wrappermd = new MethodDeclarationWrapper(ast);		
			wrappermd.methodname = (SimpleName)ast.newSimpleName(n2.getName().toString() + "_body");
			wrappermd.returntype = (Type)Util.clone(ast, n2.getReturnType2());
			for(int i = 0;i < n2.modifiers().size();i++) {
				ASTNode mdf = (ASTNode)n2.modifiers().get(i);
				wrappermd.modifiers.add(Util.clone(ast, mdf));
			}
			for(int i = 0;i < n2.parameters().size();i++) {
				SingleVariableDeclaration par = (SingleVariableDeclaration)n2.parameters().get(i);
				wrappermd.parameters.add(Util.clone(ast, par));
			}
			wrappermd.instrumentedcode = Util.clone(ast, n2.getBody());
			// The wrapper is parked on the result rather than returned, and merge looks for it
			// under this key to fold it into a matching auxiliary wrapper.
			newdec.setProperty(MethodBodyToMerge.NAME, wrappermd);
			return newdec;
		}else {// only the second method is annotated
			// Mirror of the previous case: n2 was replaced, and n1's body is parked in a wrapper
			// named after n1 plus _body.
			for(int i = 0;i < stsList2.size() - pos2;i++) {
				ASTNode stmi2 = (ASTNode)stsList2.get(pos2 + i);
				prenewsts.add(Util.clone(ast, stmi2));
			}
			newdec.getBody().statements().addAll(prenewsts);
			// build the auxiliary method
			MethodDeclarationWrapper wrappermd = new MethodDeclarationWrapper(ast);		
			wrappermd.methodname = (SimpleName)ast.newSimpleName(n1.getName().toString() + "_body");
			wrappermd.returntype = (Type)Util.clone(ast, n1.getReturnType2());
			for(int i = 0;i < n1.modifiers().size();i++) {
				ASTNode mdf = (ASTNode)n1.modifiers().get(i);
				wrappermd.modifiers.add(Util.clone(ast, mdf));
			}
			for(int i = 0;i < n1.parameters().size();i++) {
				SingleVariableDeclaration par = (SingleVariableDeclaration)n1.parameters().get(i);
				wrappermd.parameters.add(Util.clone(ast, par));
			}
			wrappermd.instrumentedcode = Util.clone(ast, n1.getBody());
			newdec.setProperty(MethodBodyToMerge.NAME, wrappermd);
			return newdec;
		}				
	}
	/**
	 * The statement counts must match; statements merge pairwise, so a block differing only by a
	 * revised call inside still merges.
	 */
	private static ASTNode mergeNode(Block n1, Block n2){
		AST ast = n1.getAST();
		Block newblk = ast.newBlock();
		List sts = newblk.statements();
		List sts1 = n1.statements();
		List sts2 = n2.statements();
		if(sts1.size() != sts2.size()) {
			Util.throwException("Fail to merge two blocks with different length");
		}
		for(int i = 0;i < sts1.size();i++) {
			Statement stm1 = (Statement)sts1.get(i);
			Statement stm2 = (Statement)sts2.get(i);
			Statement newstm = (Statement)Util.mergeNode(stm1, stm2);
			sts.add(newstm);
		}
		return newblk;
	}
	/**
	 * The declared types must print the same, and the fragment counts must match before the
	 * fragments merge pairwise.
	 */
	private static ASTNode mergeNode(VariableDeclarationStatement n1, VariableDeclarationStatement n2){
		// check if they have the same types?
		if(!n1.getType().toString().equals(n2.getType().toString())) {
			Util.throwException("Fail to merge two variable declaration statements with different types");
		}
		AST ast = n1.getAST();
		List frags1 = n1.fragments();
		List frags2 = n2.fragments();
		if(frags1.size() != frags2.size()) {
			Util.throwException("Fail to merge two variable fragments with different length");
		}
		List frags = new ArrayList();
		for(int i = 0;i < frags1.size();i++) {
			VariableDeclarationFragment frag1 = (VariableDeclarationFragment)frags1.get(i);
			VariableDeclarationFragment frag2 = (VariableDeclarationFragment)frags2.get(i);
			VariableDeclarationFragment newfrag = (VariableDeclarationFragment)Util.mergeNode(frag1, frag2);
			frags.add(newfrag);
		}
		// The factory needs one fragment. The statement is therefore built around the first merged
		// fragment, and then its list is cleared and refilled with all merged fragments in order,
		// so each appears once.
		VariableDeclarationStatement newvardec = ast.newVariableDeclarationStatement((VariableDeclarationFragment)frags.get(0));
		newvardec.fragments().clear();
		newvardec.fragments().addAll(frags);
		newvardec.setType((Type)Util.clone(ast, n1.getType()));
		return newvardec;
	}
	
	/**
	 * Fragment names must match. The initializers merge through the generic mergeNode, so two
	 * fragments without an initializer give a fragment without one.
	 */
	private static ASTNode mergeNode(VariableDeclarationFragment n1, VariableDeclarationFragment n2){
		AST ast = n1.getAST();
		if(!n1.getName().toString().equals(n2.getName().toString())) {
			Util.throwException("Fail to merge variable declarations with different names");
		}
		VariableDeclarationFragment frag = ast.newVariableDeclarationFragment();
		frag.setName((SimpleName)Util.clone(ast, n1.getName()));
		Expression newexpr = (Expression)Util.mergeNode((ASTNode)n1.getInitializer(),(ASTNode)n2.getInitializer());
		frag.setInitializer(newexpr);
		return frag;
	}
	/**
	 * Merges the outer expression, type arguments, type, arguments and anonymous body pairwise,
	 * and the counts of type arguments and arguments must agree. Parts absent on both sides merge
	 * to null.
	 */
	private static ASTNode mergeNode(ClassInstanceCreation n1, ClassInstanceCreation n2){
		AST ast = n1.getAST();
		ClassInstanceCreation newclass = ast.newClassInstanceCreation();
		Expression newexpr = (Expression)Util.mergeNode((ASTNode)n1.getExpression(),(ASTNode)n2.getExpression());
		newclass.setExpression(newexpr);
		// The type and type arguments are merged only when both source ASTs are at JLS3 or later.
		if(n1.getAST().apiLevel() >= AST.JLS3 && n2.getAST().apiLevel() >= AST.JLS3) {
			if(n1.typeArguments().size() != n2.typeArguments().size()) {
				Util.throwException("Fail to merge class instance creations with different length of type arguments");
			}
			for(int i = 0;i < n1.typeArguments().size();i++) {
				newclass.typeArguments().add(Util.mergeNode((ASTNode)n1.typeArguments().get(i), (ASTNode)n2.typeArguments().get(i)));
			}
			newclass.setType((Type)Util.mergeNode((ASTNode)n1.getType(),(ASTNode)n2.getType()));
		}
		if(n1.arguments().size() != n2.arguments().size()) {
			Util.throwException("Fail to merge class instance creations with different length of arguments");
		}
		for(int i = 0;i < n1.arguments().size();i++) {
			newclass.arguments().add(Util.mergeNode((ASTNode)n1.arguments().get(i), (ASTNode)n2.arguments().get(i)));
		}
		newclass.setAnonymousClassDeclaration((AnonymousClassDeclaration)Util.mergeNode(n1.getAnonymousClassDeclaration(),n2.getAnonymousClassDeclaration()));
		return newclass;
	}
	/**
	 * The operators must match, for example i++ against i++, and the operands then merge through
	 * the generic mergeNode.
	 */
	private static ASTNode mergeNode(PostfixExpression n1, PostfixExpression n2){
		AST ast = n1.getAST();
		PostfixExpression newpostfix = ast.newPostfixExpression();
		if(!n1.getOperator().toString().equals(n2.getOperator().toString())) {
			Util.throwException("Fail to merge two postfix expressions with different operators");
		}
		newpostfix.setOperator(n1.getOperator());
		Expression op1 = n1.getOperand();
		Expression op2 = n2.getOperand();
		Expression newleft = (Expression)Util.mergeNode(op1, op2);
		newpostfix.setOperand(newleft);
		return newpostfix;
	}	
	/**
	 * A bare return on both sides merges to a bare return, since two null expressions merge to
	 * null.
	 */
	private static ASTNode mergeNode(ReturnStatement n1, ReturnStatement n2){
		AST ast = n1.getAST();
		ReturnStatement newretstm = ast.newReturnStatement();
		Expression r1 = n1.getExpression();
		Expression r2 = n2.getExpression();
		Expression newr = (Expression)Util.mergeNode(r1, r2);
		newretstm.setExpression(newr);
		return newretstm;
	}
	/**
	 * Merges the wrapped expressions and wraps the result in a new statement of n1's AST.
	 */
	private static ASTNode mergeNode(ExpressionStatement n1, ExpressionStatement n2){
		AST ast = n1.getAST();
		Expression r1 = n1.getExpression();
		Expression r2 = n2.getExpression();
		Expression newr = (Expression)Util.mergeNode(r1, r2);
		ExpressionStatement newexprstm = ast.newExpressionStatement(newr);
		
		return newexprstm;
	}
	/**
	 * Condition, then branch and else branch merge pairwise; a missing else on both sides merges
	 * to no else.
	 */
	private static ASTNode mergeNode(IfStatement n1, IfStatement n2){		
		AST ast = n1.getAST();
		IfStatement newifstm = ast.newIfStatement();
		Expression cond1 = n1.getExpression();
		Expression cond2 = n2.getExpression();
		Expression newcond = (Expression)Util.mergeNode(cond1, cond2);
		newifstm.setExpression(newcond); 
		
		Statement then1 = n1.getThenStatement();
		Statement then2 = n2.getThenStatement();
		Statement newthen = (Statement)Util.mergeNode(then1, then2);
		newifstm.setThenStatement(newthen);
		
		Statement else1 = n1.getElseStatement();
		Statement else2 = n2.getElseStatement();
		Statement newelse = (Statement)Util.mergeNode(else1, else2);
		newifstm.setElseStatement(newelse);
		
		return newifstm;
	}
	/**
	 * Dispatches by node type after checking that both sides share it, and a type without a branch
	 * here aborts through throwException. The overloads above reach one another only through this
	 * method, so nested parts of any listed kind are merged here.
	 */
	private static ASTNode mergeNode(ASTNode n1, ASTNode n2){
		if(n1!=null && n2!= null){
			if(n1.getNodeType() != n2.getNodeType()) {
				Util.throwException("Fail to merge two nodes with different types");
			}			
			ASTNode newnode = null;
			if(n1.getNodeType()==org.eclipse.jdt.core.dom.ASTNode.METHOD_INVOCATION){
				 newnode = Util.mergeNode((MethodInvocation)n1, (MethodInvocation)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.SIMPLE_NAME){
		       newnode = Util.mergeNode((SimpleName)n1, (SimpleName)n2);
		    }else if(n1.getNodeType()==org.eclipse.jdt.core.dom.ASTNode.SIMPLE_TYPE){
			       newnode = Util.mergeNode((SimpleType)n1, (SimpleType)n2);
			}else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.NUMBER_LITERAL) {
		    	newnode = Util.mergeNode((NumberLiteral)n1, (NumberLiteral)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.INFIX_EXPRESSION) {
		    	newnode = Util.mergeNode((InfixExpression)n1, (InfixExpression)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.METHOD_DECLARATION) {
		    	newnode = Util.mergeNode((MethodDeclaration)n1, (MethodDeclaration)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.BLOCK) {
		    	newnode = Util.mergeNode((Block)n1, (Block)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.VARIABLE_DECLARATION_STATEMENT) {
		    	newnode = Util.mergeNode((VariableDeclarationStatement)n1, (VariableDeclarationStatement)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.VARIABLE_DECLARATION_FRAGMENT) {
		    	newnode = Util.mergeNode((VariableDeclarationFragment)n1, (VariableDeclarationFragment)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.CLASS_INSTANCE_CREATION) {
		    	newnode = Util.mergeNode((ClassInstanceCreation)n1, (ClassInstanceCreation)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.POSTFIX_EXPRESSION) {
		    	newnode = Util.mergeNode((PostfixExpression)n1, (PostfixExpression)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.RETURN_STATEMENT) {
		    	newnode = Util.mergeNode((ReturnStatement)n1, (ReturnStatement)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.EXPRESSION_STATEMENT) {
		    	newnode = Util.mergeNode((ExpressionStatement)n1, (ExpressionStatement)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.IF_STATEMENT) {
		    	newnode = Util.mergeNode((IfStatement)n1, (IfStatement)n2);
		    }else if(n1.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.NULL_LITERAL) {
		    	// Null literals carry nothing to compare, so a fresh one is returned.
		    	newnode = n1.getAST().newNullLiteral();
		    }else {
		      Util.throwException("To do: mergeNode");
		    }
			return newnode; 
		}else if(n1==null && n2==null){
			  // Both absent merges to absent, which lets optional children such as receivers,
			  // initializers or else branches pass through.
			  return null;
	    }else {//Only one is null
		   // When only one side is null, a null literal on the other side yields a fresh null
		   // literal, which is how a missing receiver meets a revised call's null receiver slot.
		   // Any other one-sided case returns null.
		   if(n1 instanceof NullLiteral){
			  return n1.getAST().newNullLiteral();
		   }else if(n2 instanceof NullLiteral){
			  return n2.getAST().newNullLiteral();
		   }
	    }
		return null;
	}
	
	/**
	 * Makes a deep copy into ast with the original source range. The operands go through the
	 * generic clone, so revised calls inside keep their marker.
	 */
	public static ASTNode clone (AST ast, InfixExpression node){
		InfixExpression result = ast.newInfixExpression();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setOperator(node.getOperator());
		result.setLeftOperand((Expression)Util.clone(ast, (ASTNode)node.getLeftOperand()));		
		result.setRightOperand((Expression)Util.clone(ast, (ASTNode)node.getRightOperand()));
		for(int i = 0;i < node.extendedOperands().size();i++) {
			result.extendedOperands().add(Util.clone(ast, (ASTNode)node.extendedOperands().get(i)));
		}
		return result;
	}
	/**
	 * Also carries the marker under UpdatingStatus.NAME, copied as is and null when unmarked, so a
	 * cloned revised call is still recognised by mergeNode.
	 */
	public static ASTNode clone (AST ast, MethodInvocation node){
		MethodInvocation result = ast.newMethodInvocation();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setName((SimpleName) Util.clone(ast, node.getName()));
		result.setExpression((Expression)Util.clone(ast, (ASTNode)node.getExpression()));
		// Type arguments are copied only when the source AST is at JLS3 or later.
		if(node.getAST().apiLevel() >= AST.JLS3) {			
			for (int i = 0; i < node.typeArguments().size(); i++) {
				result.typeArguments().add(
					Util.clone(ast, (ASTNode) node.typeArguments().get(i)));
			}
		}
		for (int i = 0; i < node.arguments().size(); i++) {
			result.arguments().add(
				Util.clone(ast, (ASTNode) node.arguments().get(i)));
		}
		result.setProperty(UpdatingStatus.NAME, node.getProperty(UpdatingStatus.NAME));		
		return result;
	}
	/**
	 * Modifiers, type parameters and the return type are copied only when the source AST is at
	 * JLS3 or later; the body is copied through the Block clone.
	 */
	public static ASTNode clone (AST ast, MethodDeclaration node){
		MethodDeclaration result = ast.newMethodDeclaration();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setJavadoc((Javadoc)Util.clone(ast, node.getJavadoc()));
	    if(node.getAST().apiLevel() >= AST.JLS3) {
	    	for (int i = 0; i < node.modifiers().size(); i++) {
				result.modifiers().add(
					Util.clone(ast, (ASTNode) node.modifiers().get(i)));
			}
			for (int i = 0; i < node.typeParameters().size(); i++) {
				result.typeParameters().add(
					Util.clone(ast, (ASTNode) node.typeParameters().get(i)));
			}
			result.setReturnType2((Type)Util.clone(ast, node.getReturnType2()));
	    }
	    result.setConstructor(node.isConstructor());
	    result.setExtraDimensions(node.getExtraDimensions()); 
	    result.setName((SimpleName) Util.clone(ast, node.getName()));
	    
	    for (int i = 0; i < node.parameters().size(); i++) {
			result.parameters().add(
				Util.clone(ast, (ASTNode) node.parameters().get(i)));
		}
		for (int i = 0; i < node.thrownExceptions().size(); i++) {
			result.thrownExceptions().add(
				Util.clone(ast, (ASTNode) node.thrownExceptions().get(i)));
		}
		result.setBody((Block) Util.clone(ast, node.getBody()));
		return result;
	}
	/**
	 * The factory needs a fragment, so the first one is cloned up front and the loop adds the rest
	 * from index 1, keeping their order.
	 */
	public static ASTNode clone(AST ast, VariableDeclarationStatement node) {
		VariableDeclarationStatement result = ast.newVariableDeclarationStatement((VariableDeclarationFragment)Util.clone(ast, (ASTNode)node.fragments().get(0)));
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		// At API level 2 modifiers are int flags, and from JLS3 on they are modifier nodes, so
		// exactly one of the two copies runs.
		if(node.getAST().apiLevel() == 2) {			
			result.setModifiers(node.getModifiers());
		}
		if(node.getAST().apiLevel() >= AST.JLS3) {
			for(int i = 0;i < node.modifiers().size();i++) {
				result.modifiers().add(Util.clone(ast, (ASTNode)node.modifiers().get(i)));
			}
		}
		result.setType((Type) Util.clone(ast, node.getType()));
		for(int i = 1;i < node.fragments().size();i++) {
			result.fragments().add(Util.clone(ast, (ASTNode) node.fragments().get(i)));
		}
		return result;
	 }
	/**
	 * Copies the name, the extra array dimensions and the initializer; a missing initializer stays
	 * missing.
	 */
	public static ASTNode clone(AST ast, VariableDeclarationFragment node){
		VariableDeclarationFragment result = ast.newVariableDeclarationFragment();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setName((SimpleName) Util.clone(ast, node.getName()));
		result.setExtraDimensions(node.getExtraDimensions());
		result.setInitializer((Expression) Util.clone(ast, (ASTNode)node.getInitializer()));
		return result;
	}
	/**
	 * Copies the operator and both sides, and keeps the marker under UpdatingStatus.NAME.
	 */
	public static ASTNode clone(AST ast, Assignment node) {
		Assignment result = ast.newAssignment();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setOperator(node.getOperator());
		result.setLeftHandSide((Expression)Util.clone(ast, (ASTNode)node.getLeftHandSide()));
		result.setRightHandSide((Expression)Util.clone(ast, (ASTNode)node.getRightHandSide()));
		result.setProperty(UpdatingStatus.NAME, node.getProperty(UpdatingStatus.NAME));		
		return result;
	}
	/**
	 * Keeps the statement's marker, so an expression statement marked STATETRAN still counts in a
	 * later prefix scan of the MethodDeclaration merge.
	 */
	public static ASTNode clone(AST ast, ExpressionStatement node){
		Expression expr = node.getExpression();    	
    	ASTNode copyexpr = Util.clone(ast, expr);
		ExpressionStatement result = ast.newExpressionStatement((Expression)copyexpr);
		result.setSourceRange(node.getStartPosition(), node.getLength());		
		result.setProperty(UpdatingStatus.NAME, node.getProperty(UpdatingStatus.NAME));		
		return result;
	}
	/**
	 * Each statement is cloned through the generic clone, so statements keep their markers where
	 * their own clone carries them.
	 */
	public static ASTNode clone(AST ast, Block node){
		Block result = ast.newBlock();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		for (int i = 0; i < node.statements().size(); i++) {
			result.statements().add(
		        Util.clone(ast, (ASTNode) node.statements().get(i)));
		}
		return result;
	}
	/**
	 * The outer expression and the anonymous body may be null, and the generic clone passes that
	 * through.
	 */
	public static ASTNode clone(AST ast, ClassInstanceCreation node){
		ClassInstanceCreation result = ast.newClassInstanceCreation();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		result.setExpression((Expression)clone(ast, (ASTNode)node.getExpression()));
		if(node.getAST().apiLevel() >= AST.JLS3) {			
			for (int i = 0; i < node.typeArguments().size(); i++) {
				result.typeArguments().add(
					Util.clone(ast, (ASTNode) node.typeArguments().get(i)));
			}			
			// The type is copied only when the source AST is at JLS3 or later.
			result.setType((Type) Util.clone(ast, node.getType()));
		}
		for (int i = 0; i < node.arguments().size(); i++) {
			result.arguments().add(
				Util.clone(ast, (ASTNode) node.arguments().get(i)));
		}		
		result.setAnonymousClassDeclaration((AnonymousClassDeclaration)Util.clone(ast, node.getAnonymousClassDeclaration()));		
		return result;
	}
	public static ASTNode clone(AST ast, PostfixExpression node) {
		PostfixExpression result = ast.newPostfixExpression();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setOperator(node.getOperator());
		result.setOperand((Expression)Util.clone(ast,(ASTNode)node.getOperand()));
		return result;
	}
	/**
	 * A bare return clones to a bare return, because the generic clone returns null for a null
	 * expression.
	 */
	public static ASTNode clone(AST ast, ReturnStatement node) {
		ReturnStatement result = ast.newReturnStatement();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setExpression((Expression) Util.clone(ast, (ASTNode)node.getExpression()));
		return result;
	}
	/**
	 * A missing else branch stays missing in the copy.
	 */
	public static ASTNode clone(AST ast, IfStatement node) {
		IfStatement result = ast.newIfStatement();
		result.setSourceRange(node.getStartPosition(), node.getLength());
		
		result.setExpression((Expression) Util.clone(ast, (ASTNode)node.getExpression()));
		result.setThenStatement((Statement)Util.clone(ast, (ASTNode)node.getThenStatement()));
		result.setElseStatement((Statement)Util.clone(ast, (ASTNode)node.getElseStatement()));
		return result;
	}
	/**
	 * Null in gives null out, so optional children can be passed straight through. Node kinds
	 * listed here use the overloads above.
	 */
	public static ASTNode clone(AST ast, ASTNode node) {
		if(node == null){
			return null;
		}
		ASTNode newnode = null;
		if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.INFIX_EXPRESSION){
			newnode = Util.clone(ast, (InfixExpression) node);
		}else if(node.getNodeType()==org.eclipse.jdt.core.dom.ASTNode.METHOD_INVOCATION){
			 newnode = Util.clone(ast, (MethodInvocation)node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.METHOD_DECLARATION){
			newnode = Util.clone(ast, (MethodDeclaration)node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.VARIABLE_DECLARATION_STATEMENT){
			newnode = Util.clone(ast, (VariableDeclarationStatement)node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.VARIABLE_DECLARATION_FRAGMENT){
			newnode = Util.clone(ast, (VariableDeclarationFragment)node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.ASSIGNMENT){
			newnode = Util.clone(ast, (Assignment)node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.EXPRESSION_STATEMENT){
			newnode = Util.clone(ast, (ExpressionStatement)node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.BLOCK){
			newnode = Util.clone(ast, (Block) node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.CLASS_INSTANCE_CREATION){
			newnode = Util.clone(ast, (ClassInstanceCreation) node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.POSTFIX_EXPRESSION){
			newnode = Util.clone(ast, (PostfixExpression) node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.RETURN_STATEMENT){
			newnode = Util.clone(ast, (ReturnStatement) node);
		}else if(node.getNodeType() == org.eclipse.jdt.core.dom.ASTNode.IF_STATEMENT){
			newnode = Util.clone(ast, (IfStatement) node);
		}else {
			// All other kinds fall back to ASTNode.copySubtree, which copies source ranges but not
			// client properties, so a marker on such a node, or on a call nested below it, is
			// lost.
			newnode = org.eclipse.jdt.core.dom.ASTNode.copySubtree(ast, node);
		}
		return newnode;
	}
}
