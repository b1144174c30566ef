/*
 * Focuses on the methods of one class. Forward lists its method declarations in order. Backward
 * clones the class and replaces each method, in order, with the matching view element. View
 * elements that are UpdatedNodes also hand over two lists of wrappers. Wrappers from getMethodDec
 * are always built and appended as new methods. Wrappers from getMethodDec1 are appended only when
 * isInMethods finds a matching method in the class.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class XMethod implements XAction {
	
	public XMethod()
	{
		
	}
	
	public XMethod(CodeElement elmcode)
	{
	
	}   
	   

	@SuppressWarnings("unchecked")
	public List tranForward(List src) {
		if(src.size() != 1){
			Util.throwException("XMethod can only accept one argument");
		}
		
		Object obj = src.get(0);
		if(obj instanceof TypeDeclaration)
		{
			 TypeDeclaration type = (TypeDeclaration)obj;
			 MethodDeclaration[] methods = type.getMethods();
			 List result = new ArrayList(methods.length);
			 for(int i=0 ; i<methods.length ; i++)
			 {
				  result.add(methods[i]);
			 }
			 return result;
		}
		else
		{
			Util.throwException("XField can only accept one class as its argument");
			return null;
		}
	}
	

	@SuppressWarnings("unchecked")
	public List tranBackward(List src, List view) {
		if(src.size() != 1) Util.throwException("XFields can only accept one argument");
			
			Object obj = src.get(0);
			List newsrc = new ArrayList(1);
			if(obj instanceof TypeDeclaration)
			{
				TypeDeclaration original = (TypeDeclaration)obj;
				TypeDeclaration newType = (TypeDeclaration)Util.clone(original.getAST(), original);
				
				MethodDeclaration[] methods = newType.getMethods();
				// The view must have one element per method; for example, a class with 2 methods
				// needs a 2-element view.
				if(methods.length != view.size())
					Util.throwException("The view cannot be inserted or deleted!");
				
				List bdec = newType.bodyDeclarations();
				int j=0;
				
				List auxiliary_methods = new ArrayList();
				List auxiliary_methods_potencial = new ArrayList();
				// i covers every body declaration and j only methods, so the j-th view element
				// replaces the j-th method in place while fields and other members stay where they
				// were.
				for(int i=0  ; i<bdec.size() ; i++)
				{
					Object dec = bdec.get(i);
					if(dec instanceof MethodDeclaration)
					{
						MethodDeclaration oldf = (MethodDeclaration)bdec.remove(i);
						
						Object vobj = view.get(j);
						// A plain MethodDeclaration is cloned straight in. Anything else is cast
						// to UpdatedNode, whose node is cloned in and whose two wrapper lists are
						// collected.
						if(vobj instanceof MethodDeclaration)
						{
							ASTNode copy = Util.clone( oldf.getAST(), (ASTNode)vobj );  
					        bdec.add(i, copy);
						}
						else{
							UpdatedNode newnode = (UpdatedNode)vobj;
							auxiliary_methods.addAll (newnode.getMethodDec());
							auxiliary_methods_potencial.addAll (newnode.getMethodDec1());
							
							ASTNode copy = Util.clone( oldf.getAST(), newnode.getNode() );
							bdec.add(i, copy);
						}
						j++;
					}
				}
				
				
				// Candidates are checked against methods, which was read before the replacements,
				// so they are matched with the class's methods as they stood in the source.
				for(int i=0 ; i<auxiliary_methods_potencial.size() ; i++){
					MethodDeclarationWrapper potMethod = (MethodDeclarationWrapper)auxiliary_methods_potencial.get(i);
					MethodDeclaration mdi = potMethod.buildMethodDec();
					// The class's simple name is what the candidate's first parameter type must
					// equal.
					if(isInMethods(mdi, methods, original.getName().toString())){
						bdec.add(mdi);
					}
				}
			
				
				
				for(int i=0 ; i<auxiliary_methods.size() ; i++){
					MethodDeclarationWrapper potMethod = (MethodDeclarationWrapper)auxiliary_methods.get(i);
					bdec.add(potMethod.buildMethodDec());
				}
				
				
				
				newsrc.add(newType);
				return newsrc;
			}
			else
			{
				Util.throwException("XFields can only accept one class as its argument");
				return null;
			}
		
	}
	/**
	 * Expects the candidate to have at least one parameter and reads the first as a receiver typed
	 * as the class. The remaining parameters must match some existing method's parameters by type,
	 * and method names are not compared. For example, a candidate f(Point p, int x) in class Point
	 * matches any existing method that takes a single int.
	 */
	@SuppressWarnings("unchecked")
	private boolean isInMethods(MethodDeclaration potencialMethod, 
			MethodDeclaration[] methods, String thisclass) {
		
		List args1 = potencialMethod.parameters();
		SingleVariableDeclaration revobj = (SingleVariableDeclaration)args1.get(0);
		if(!revobj.getType().toString().equals(thisclass))
			return false;
		if(args1.size() > 1)
			args1 = args1.subList(1, args1.size());
		else
		{
			args1 = new ArrayList();
		}
		
		for(int i=0 ; i<methods.length ; i++)
		{
			List args2 = methods[i].parameters();
			if(matchArgs(args1, args2))
				return true;
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private boolean matchArgs(List args1, List args2) {
		if(args1.size() != args2.size()) return false;
		
		for(int i=0 ; i<args1.size() ; i++)
		{
			SingleVariableDeclaration arg1 = (SingleVariableDeclaration)args1.get(i);
			SingleVariableDeclaration arg2 = (SingleVariableDeclaration)args2.get(i);
			
			String vardectype1 = arg1.getType().toString();
			String vardectype2 = arg2.getType().toString();
			
			if(!vardectype1.equals(vardectype2))
				return false;
		}
		return true;
	}

}
