/*
 * Declares a public static state variable inside a top-level class named $States on the backward
 * pass, creating that class when the unit has none. The forward pass returns the compilation unit
 * unchanged. The constructor reads the variable's name, initial value and type from the code
 * element, and tranBackward adds the matching field declaration to a clone of the view's unit.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Modifier.ModifierKeyword;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.jdom.Element;
import org.jdom.Text;

public class XDecStVar implements XAction {
	
	String statevarname;
	/**
	 * Holds the type child's text, such as "int" or "bool", or "enum" when the type lists item
	 * elements.
	 */
	String statevartype;
	List statevalues = new ArrayList(); // if the variable type is enumeration type
	/**
	 * Initial value as source text. For int it becomes the literal token; for boolean, only "true"
	 * gives true.
	 */
	String initval;
	
	public XDecStVar () {
	}
	
	public XDecStVar (CodeElement codeelm) {
		statevarname = codeelm.getChildText("name");				// e.g., turn		
		initval = codeelm.getChildText("init");						// e.g., true
		Element tyelm = codeelm.getChild("type");
		List contents = tyelm.getContent();
        for (int i = 0; i < contents.size(); i++) {
        	 Object tyobj = contents.get(i);
        	 // A text type must be the type child's only content; text next to any other content
        	 // throws.
        	 if (tyobj instanceof Text) {
        		 // e.g., bool, int
        		 if (contents.size() > 1)
        			 Util.throwException("A declared state var in XDecStVar has primitive type , unexpected to mixed with other types");
        		 
        		 statevartype = ((Text)tyobj).getText();
        	 }else {
        		 // it must be an enumeration type
        		 statevartype = "enum";
        		 // Each item element adds one value in document order, and any other element name
        		 // throws.
        		 Element elm = (Element)tyobj;
        		 if (elm.getName().equals("item")) {
        			 statevalues.add(elm.getText());
        		 }else {
        			 Util.throwException("Unknown state var type: " + elm.getName());
        		 }
        	}
       	}
	}
	

	public List tranForward(List S) {
		if (S.size() != 1)
			Util.throwException("XDecStVar can only accept one argument");
		
		Object obj = S.get(0);
		if (obj instanceof CompilationUnit) {
			return S;
		}else {
			Util.throwException("XDecStVar can only accept one compilation unit as its argument");
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List tranBackward(List S, List V) {
		// Reads the unit from V, not S, so the field is added to the edited view.
		if (V.size() != 1)
			Util.throwException("XDecStVar can only accept one argument");
		
		Object obj = V.get(0);
		
		if (obj instanceof CompilationUnit) {
			CompilationUnit cu1 = (CompilationUnit)obj;
			CompilationUnit cu = (CompilationUnit)Util.clone(cu1.getAST(), cu1);
			
			// Add declaration in Class States
			List classes = cu.types();
			TypeDeclaration cl = null;
			// Looks for a top-level class named $States, skipping enums and annotation types. cl
			// is reset after each mismatch, so it stays null unless a match is found.
			for (int i = 0; i < classes.size(); i++) {
				if (!(classes.get(i) instanceof TypeDeclaration)) continue; // enums and annotation types
				cl = (TypeDeclaration)classes.get(i);
				if (cl.getName().toString().equals("$States"))
					break;
				else
					cl = null;
			}
			
			AST ast = cu.getAST();
			
			// $States class does not exist, create one !!!
			if (cl == null) {
				// A new $States class has no modifiers or members and is placed after the unit's
				// other types.
				cl = ast.newTypeDeclaration();
				cl.setName(ast.newSimpleName("$States"));
				classes.add(cl);
			}
			
			if (statevartype.equals("int")) {
				VariableDeclarationFragment fragment =  ast.newVariableDeclarationFragment();
				fragment.setName(ast.newSimpleName(statevarname));
				
				// initval is used as the literal token, for example "0"; JDT rejects a token that
				// is not a valid number literal.
				NumberLiteral zero = ast.newNumberLiteral(initval);
				fragment.setInitializer(zero);
				FieldDeclaration statefd = ast.newFieldDeclaration(fragment);
				statefd.setType(ast.newPrimitiveType(PrimitiveType.INT));
				statefd.modifiers().add(ast.newModifier(ModifierKeyword.PUBLIC_KEYWORD));
				statefd.modifiers().add(ast.newModifier(ModifierKeyword.STATIC_KEYWORD));
				
				// Index 0 puts the newest field first, so declaring a and then b lists b before a.
				// Nothing checks for an existing field with the same name.
				cl.bodyDeclarations().add(0, statefd);
				
			}else if (statevartype.equals("bool") || statevartype.equals("boolean")){
				VariableDeclarationFragment fragment =  ast.newVariableDeclarationFragment();
				fragment.setName(ast.newSimpleName(statevarname));
				
				// For example, name turn with init true gives public static boolean turn = true;
				// any init other than "true" gives false.
				BooleanLiteral trueLiteral = ast.newBooleanLiteral(initval.equals("true"));
				fragment.setInitializer(trueLiteral);
				FieldDeclaration statefd = ast.newFieldDeclaration(fragment);
				statefd.setType(ast.newPrimitiveType(PrimitiveType.BOOLEAN));
				statefd.modifiers().add(ast.newModifier(ModifierKeyword.PUBLIC_KEYWORD));
				statefd.modifiers().add(ast.newModifier(ModifierKeyword.STATIC_KEYWORD));
				
				cl.bodyDeclarations().add(0, statefd);
			}else {
				Util.throwException("XDecStVar: To do");
			}
			
			List newsrc = new ArrayList(1);
			newsrc.add(cu);
			return newsrc;
		}else {
			Util.throwException("XDecStVar can only accept one compilation unit as its argument");
		}
		return null;
	}

}
