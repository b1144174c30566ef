/*
 * Exposes the field declarations of one class as an editable list and writes edits to them back
 * into the class. tranForward turns a single TypeDeclaration into a list of its fields in
 * declaration order. tranBackward clones that class and replaces each field, in order, with a
 * clone of the matching view element, so the view must keep the same number of fields.
 */
package bicq.java;

import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class XField implements XAction {

	public XField()
	{
		
	}
	
	public XField(CodeElement elmcode)
	{
	
	}   
       
	@SuppressWarnings("unchecked")
	public List tranForward(List src) {
		if(src.size() != 1) Util.throwException("XFields can only accept one argument");
		
		Object obj = src.get(0);
		if(obj instanceof TypeDeclaration)
		{
			TypeDeclaration type = (TypeDeclaration)obj;
			 FieldDeclaration[] fields = type.getFields();
			 List result = new ArrayList(fields.length);
			 for(int i=0 ; i<fields.length ; i++)
			 {
				  result.add(fields[i]);
			 }
			 return result;
		}
		else
		{
			Util.throwException("XFields can only accept one class as its argument");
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
			// Works on a clone so the class held in src is left as it was; the returned list
			// carries the new class.
			TypeDeclaration newType = (TypeDeclaration)Util.clone(original.getAST(), original);
			
			FieldDeclaration[] fields = newType.getFields();
			// The view must have one element per field; for example, a class with 3 fields needs a
			// 3-element view, so added or removed fields are rejected.
			if(fields.length != view.size())
				Util.throwException("The view cannot be inserted or deleted!");
			
			List bdec = newType.bodyDeclarations();
			// i walks every body declaration and j only the fields, so the j-th view element
			// replaces the j-th field while methods and other members keep their places.
			for(int i=0, j=0 ; i<bdec.size() ; i++)
			{
				Object dec = bdec.get(i);
				if(dec instanceof FieldDeclaration)
				{
					FieldDeclaration oldf = (FieldDeclaration)bdec.remove(i);
			        // The view node is cloned into the field's AST because JDT refuses to insert a
			        // node that belongs to a different AST.
			        ASTNode copy = Util.clone( oldf.getAST(), (ASTNode)view.get(j) );  
			        bdec.add(i, copy);
			        j++;
				}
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

}
