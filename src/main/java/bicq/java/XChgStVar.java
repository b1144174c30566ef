/*
 * Inserts a statement `$States.<name> = <value>;` into method code on the backward pass, while the
 * forward pass returns a method declaration or invocation unchanged. The constructor reads the
 * field name, a position of "before" or "after", and a nested action whose forward result gives
 * the value, and buildStateTran turns these into a statement tagged STATETRAN. On first use a
 * declaration is split: its body moves into a wrapper named <name>_body and the method becomes a
 * call to it, tagged REVISEDMETHODBODY, with the assignment on the chosen side. Later updates find
 * that tag and only add another assignment.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.CodeParser;
import bicq.support.UpdatingStatus;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.jdom.Element;
import org.jdom.Text;

public class XChgStVar implements XAction {

	/**
	 * Name of the $States field that the assignment writes, taken from the "name" child.
	 */
	String statevarname;
	/**
	 * Expected to be "before" or "after". Any other text is accepted here, but it makes
	 * tranBackward throw for declarations. For invocations it is copied into the pos element as it
	 * stands.
	 */
	String position;
	/**
	 * Supplies the new value. buildStateTran calls its tranForward with an empty list on every
	 * use, so each inserted statement gets a fresh expression.
	 */
	XAction newvalact;
	
	public XChgStVar () {
	}
	
	public XChgStVar (CodeElement codeelm) {
		List cnts = codeelm.getContent();
		// Exactly three content items are required. Name and position are looked up by child name,
		// so only the value's element must sit at index 2.
		if (cnts.size() != 3)
			Util.throwException("XChgStVar must take three arguments");
		
		statevarname = codeelm.getChildText("name");
		position = codeelm.getChildText("position");
		CodeElement newvalelm = (CodeElement) cnts.get(2);
		newvalact = newvalelm.makeAction();
	}

	/**
	 * Identity on a single method declaration or invocation: the view is the very list passed in,
	 * and all the work happens in tranBackward.
	 */
	public List tranForward(List S) {
		if (S.size() != 1)
			Util.throwException("XChgStVar can only accept one argument");
		
		Object obj = S.get(0);
		
		if (obj instanceof MethodDeclaration) {
			return S;
		}else if (obj instanceof MethodInvocation) {
			return S;
		}else {
			Util.throwException("XChgStVar can only accept one compilation unit as its argument");
		}
		return null;
	}

	public List tranBackward(List S, List V) {
		if (S.size() != 1)
			Util.throwException("XChgStVar can only accept one argument");
		
		// The view must still hold exactly one element, so a view with items added or removed is
		// refused.
		if (S.size() != V.size())
			Util.throwException("XChgStVar finds insertion or deletion on its view");
		
		// Only the view element is used; S is checked for size but its node is never read.
		Object obj = V.get(0);
		
		List result = new ArrayList(1);
		
		if (obj instanceof MethodDeclaration) {
			if (position.equals("before")) {
				UpdatedNode newmd = updateForStateTranBefore((MethodDeclaration)obj);
				result.add(newmd);
			}else if (position.equals("after")) {
				UpdatedNode newmd = updateForStateTranAfter((MethodDeclaration)obj);
				result.add(newmd);
			}else {
				Util.throwException("Unknown position " + position);
			}
		}else if (obj instanceof MethodInvocation) {
			AST ast = ((MethodInvocation)obj).getAST();
			
			// Builds an update element for Util.updateMethodInvocationNode with three children in
			// order: pos holding position, an empty args, and code holding the assignment as
			// source text.
			Element updateelm = new Element("update");
			
			Element poselm = new Element("pos");
			poselm.setText(position);
			updateelm.addContent(poselm);
			
			Element argselm = new Element("args");
			updateelm.addContent(argselm);
			
			Element codeelm = new Element("code");
			
			String codeexpr = buildStateTran(ast).toString();
			codeelm.setText(codeexpr);
			
			updateelm.addContent(codeelm);
			
			UpdatedNode newcall = Util.updateMethodInvocationNode((MethodInvocation)obj, updateelm);
			result.add(newcall);
		}else if (obj instanceof UpdatedNode) {
			// A declaration already carrying auxiliary methods from another action. The update is
			// applied to its inner node, and both auxiliary lists are merged with the existing
			// entries first, so earlier wrappers are kept.
			UpdatedNode un = (UpdatedNode)obj;
			Object newobj = un.getNode();
			if (newobj instanceof MethodDeclaration) {
				if (position.equals("before")) {
					UpdatedNode newmd = updateForStateTranBefore((MethodDeclaration)newobj);
					List temp1 = new ArrayList();
					temp1.addAll(un.getMethodDec()); temp1.addAll(newmd.getMethodDec());
					List temp2 = new ArrayList();
					temp2.addAll(un.getMethodDec1()); temp2.addAll(newmd.getMethodDec1());
					UpdatedNode newun = new UpdatedNode(newmd.getNode(), temp1, temp2);
					result.add(newun);
				}else if (position.equals("after")) {
					UpdatedNode newmd = updateForStateTranAfter((MethodDeclaration)newobj);
					List temp1 = new ArrayList();
					temp1.addAll(un.getMethodDec()); temp1.addAll(newmd.getMethodDec());
					List temp2 = new ArrayList();
					temp2.addAll(un.getMethodDec1()); temp2.addAll(newmd.getMethodDec1());
					UpdatedNode newun = new UpdatedNode(newmd.getNode(), temp1, temp2);
					result.add(newun);
				}else {
					Util.throwException("Unknown position " + position);
				}
			}else if (obj instanceof MethodInvocation) {
				Util.throwException("To do");
			}else {
				Util.throwException("XChgStVar can only accept one method invocation/declaration as its argument");
			}
		}else {
			Util.throwException("XChgStVar can only accept one compilation unit as its argument");
		}
		return result;
	}

	/**
	 * Scans the leading tagged statements for the REVISEDMETHODBODY call. The scan stops at the
	 * first untagged statement, so a method that was never wrapped goes straight to wrapping. When
	 * the call is found, the assignment goes to index 0 of md's own body, which is changed in
	 * place, and no auxiliary method is returned. Example after one earlier before-update: the
	 * body is assignment (STATETRAN), call (REVISEDMETHODBODY), return. Index 0 is passed over,
	 * index 1 matches, and the new assignment goes first.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private UpdatedNode updateForStateTranBefore (MethodDeclaration md) {
		AST ast = md.getAST();
		
		List sts = md.getBody().statements();
		for (int i = 0; i < sts.size(); i++) {
			Statement stm = (Statement)sts.get(i);
			
			String update = (String)stm.getProperty(UpdatingStatus.NAME);
			if (update == null)
				break;
			
			if (update.equals(UpdatingStatus.REVISEDMETHODBODY)) {
				ExpressionStatement statetranstm = buildStateTran(ast);
				sts.add(0, statetranstm);
				return new UpdatedNode(md, new ArrayList(), new ArrayList());
			}
		}
		
		// On first update the wrapper takes copies of the name plus "_body", the return type, the
		// modifiers, the parameters and the whole body, so it runs the old code with the same
		// arguments.
		MethodDeclarationWrapper wrappermd = new MethodDeclarationWrapper(ast);
		wrappermd.methodname = ast.newSimpleName(md.getName().toString() + "_body");
		wrappermd.returntype = (Type)Util.clone(ast, md.getReturnType2());
		
		for (int i = 0; i < md.modifiers().size(); i++) {
			ASTNode mdf = (ASTNode) md.modifiers().get(i);
			wrappermd.modifiers.add(Util.clone(ast, mdf));
		}         
		
		for (int i = 0; i < md.parameters().size(); i++) {
			SingleVariableDeclaration par = (SingleVariableDeclaration)md.parameters().get(i);
			wrappermd.parameters.add(Util.clone(ast, par));
		}
		
		wrappermd.instrumentedcode = Util.clone(ast, md.getBody());
        
        // The method is cloned and emptied rather than edited, so md itself stays unchanged on
        // this path.
        MethodDeclaration newmd = (MethodDeclaration)Util.clone(ast, md);
        
        Block block = newmd.getBody();
        block.statements().clear();
        
        MethodInvocation callOldExpr = ast.newMethodInvocation();
        callOldExpr.setName((SimpleName)Util.clone(ast, wrappermd.methodname));
        // Passes each parameter by name in declaration order; for example, foo(int a, String b)
        // calls foo_body(a, b).
        for (int i = 0; i < md.parameters().size(); i++) {
        	SingleVariableDeclaration par = (SingleVariableDeclaration)md.parameters().get(i);
        	SimpleName argi = (SimpleName)Util.clone(ast, par.getName());
        	
        	callOldExpr.arguments().add(argi);
        }
        
        ExpressionStatement statetranstm = buildStateTran(ast);
        // A null return type, as constructors have, counts as void. Otherwise the body becomes the
        // assignment, then T $retVal = foo_body(...) tagged REVISEDMETHODBODY, then return
        // $retVal.
        if (md.getReturnType2() != null && !md.getReturnType2().toString().equals("void")) {
     	   VariableDeclarationFragment fragment =  ast.newVariableDeclarationFragment();
     	   fragment.setName(ast.newSimpleName("$retVal"));
     	   fragment.setInitializer(callOldExpr);
     	   
     	   VariableDeclarationStatement callOldStm =  ast.newVariableDeclarationStatement(fragment);
     	   callOldStm.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDMETHODBODY);
     	   callOldStm.setType((Type)Util.clone(ast, md.getReturnType2()));
     	   
     	   block.statements().add(statetranstm);
     	   block.statements().add(callOldStm);
        	
        	ReturnStatement ret = ast.newReturnStatement();
        	ret.setExpression(ast.newSimpleName("$retVal"));
        	block.statements().add(ret);
        }else {
        	// Void case: the assignment, then the bare call, with the call tagged the same way so
        	// later updates can find it.
        	ExpressionStatement callOldStm = ast.newExpressionStatement(callOldExpr);
     	   	callOldStm.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDMETHODBODY);
     	   
     	   	block.statements().add(statetranstm);
     	   	block.statements().add(callOldStm);
        }
        
        // The wrapper goes in the first auxiliary list of the UpdatedNode; the second list stays
        // empty here.
        List auxi_methods = new ArrayList();
        auxi_methods.add(wrappermd);
        
        UpdatedNode un = new UpdatedNode(newmd, auxi_methods, new ArrayList());
        
        return un;
	}
	
	/**
	 * Takes the same two paths as updateForStateTranBefore, but the assignment comes after the
	 * call. In the body this method builds, the call comes first, so a later scan finds it at
	 * index 0.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private UpdatedNode updateForStateTranAfter (MethodDeclaration md) {
		AST ast = md.getAST();
		
		List sts = md.getBody().statements();
		for (int i = 0; i < sts.size(); i++) {
			Statement stm = (Statement)sts.get(i);
			
			String update = (String)stm.getProperty(UpdatingStatus.NAME);
			if (update == null)
				break;
			
			if (update.equals(UpdatingStatus.REVISEDMETHODBODY)) {
				ExpressionStatement statetranstm = buildStateTran(ast);
				// The assignment follows the marked call: appended when the call is the last
				// statement (the void case), else put before the return of $retVal.
				if (i == md.getBody().statements().size() - 1)
					sts.add(statetranstm);
				else
					sts.add(i + 1, statetranstm);
				
				return new UpdatedNode(md, new ArrayList(), new ArrayList());
			}
		}
		
		MethodDeclarationWrapper wrappermd = new MethodDeclarationWrapper(ast);
		wrappermd.methodname = ast.newSimpleName(md.getName().toString() + "_body");
		wrappermd.returntype = (Type)Util.clone(ast, md.getReturnType2());
		
		for (int i = 0; i < md.modifiers().size(); i++) {
			ASTNode mdf = (ASTNode) md.modifiers().get(i);
			wrappermd.modifiers.add(Util.clone(ast, mdf));
		}         
		
		for (int i = 0; i < md.parameters().size(); i++) {
			SingleVariableDeclaration par = (SingleVariableDeclaration)md.parameters().get(i);
			wrappermd.parameters.add(Util.clone(ast, par));
		}
		
		wrappermd.instrumentedcode = Util.clone(ast, md.getBody());
        
        MethodDeclaration newmd = (MethodDeclaration)Util.clone(ast, md);
        
        Block block = newmd.getBody();
        block.statements().clear();
        
        MethodInvocation callOldExpr = ast.newMethodInvocation();
        callOldExpr.setName((SimpleName)Util.clone(ast, wrappermd.methodname));
        for (int i = 0; i < md.parameters().size(); i++) {
        	SingleVariableDeclaration par = (SingleVariableDeclaration)md.parameters().get(i);
        	SimpleName argi = (SimpleName)Util.clone(ast, par.getName());
        	
        	callOldExpr.arguments().add(argi);
        }
        
        ExpressionStatement statetranstm = buildStateTran(ast);
        if (md.getReturnType2() != null && !md.getReturnType2().toString().equals("void")) {
     	   VariableDeclarationFragment fragment =  ast.newVariableDeclarationFragment();
     	   fragment.setName(ast.newSimpleName("$retVal"));
     	   fragment.setInitializer(callOldExpr);
     	   
     	   VariableDeclarationStatement callOldStm =  ast.newVariableDeclarationStatement(fragment);
     	   callOldStm.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDMETHODBODY);
     	   callOldStm.setType((Type)Util.clone(ast, md.getReturnType2()));
     	   
     	   // The order is call, then assignment, then return $retVal, so the state changes after
     	   // the old body has run and before the value is returned.
     	   block.statements().add(callOldStm);
     	   block.statements().add(statetranstm);
        	
        	ReturnStatement ret = ast.newReturnStatement();
        	ret.setExpression(ast.newSimpleName("$retVal"));
        	block.statements().add(ret);
        }else {
        	ExpressionStatement callOldStm = ast.newExpressionStatement(callOldExpr);
     	   	callOldStm.setProperty(UpdatingStatus.NAME, UpdatingStatus.REVISEDMETHODBODY);
     	   
     	   	// Void case: the call, then the assignment.
     	   	block.statements().add(callOldStm);
     	   	block.statements().add(statetranstm);
        }
        
        List auxi_methods = new ArrayList();
        auxi_methods.add(wrappermd);
        
        UpdatedNode un = new UpdatedNode(newmd, auxi_methods, new ArrayList());
        
        return un;
        
	}
	
	/**
	 * Builds `$States.<statevarname> = <value>;` from fresh nodes of ast on each call. The forward
	 * result of newvalact must hold exactly one item. A String or jdom Text is parsed by
	 * CodeParser.parseExpr, an Expression is used as given, and anything else throws.
	 */
	private ExpressionStatement buildStateTran (AST ast) {
		Assignment statetranexpr = ast.newAssignment();
        QualifiedName leftexpr = ast.newQualifiedName(ast.newSimpleName("$States"), ast.newSimpleName(statevarname));
        QualifiedName subrightexpr = (QualifiedName)Util.clone(ast, leftexpr);
        
        List newvals = newvalact.tranForward(new ArrayList());
        if (newvals.size() != 1)
     	   Util.throwException("The new value in XChgStVar must be a single value");
        
        Object newvalobj = newvals.get(0);
        
        Expression newvalexpr = null;
        if (newvalobj instanceof String)
        	newvalexpr = CodeParser.parseExpr((String)newvalobj);
        else if (newvalobj instanceof Text)
     	   newvalexpr = CodeParser.parseExpr(((Text)newvalobj).getText());
        else if (newvalobj instanceof Expression)
     	   newvalexpr = (Expression)newvalobj;
        else
     	   Util.throwException("The right operand of XChgStVar is not an expression");
     	   
        statetranexpr.setLeftHandSide(leftexpr);
        // copySubtree makes a copy of the value inside ast, because JDT refuses a child node that
        // belongs to another AST or already has a parent.
        statetranexpr.setRightHandSide((Expression)ASTNode.copySubtree(ast, newvalexpr));
        
        ExpressionStatement statetranstm = ast.newExpressionStatement(statetranexpr);
        // The STATETRAN tag lets the scans in the update methods step over earlier assignments to
        // reach the tagged call.
        statetranstm.setProperty(UpdatingStatus.NAME, UpdatingStatus.STATETRAN);
        
        return statetranstm;
	}

}
