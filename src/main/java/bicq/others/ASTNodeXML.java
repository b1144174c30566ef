/*
 * Turns an Eclipse JDT syntax tree into an XML-like string held in the shared output buffer.
 * ASTVisitor calls visit before a node's children and endVisit after them. Most overrides here
 * open a tag in visit and close it in endVisit, so returning true nests the children's elements
 * inside. Type, field, method, call and if nodes return false and instead call accept(this) on
 * chosen children between hand-written wrapper tags. Types, literals and names in those wrappers
 * are written as plain text rather than as child elements.
 */
package bicq.others;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class ASTNodeXML extends ASTVisitor  {
	/**
	 * Collects every tag in visiting order; callers read it after the tree's accept(this visitor).
	 * It is never reset, so visiting a second tree with the same instance appends to the first
	 * tree's text.
	 */
	public StringBuffer output = new StringBuffer();
	/**
	 * Returning true lets the traversal reach the package, the imports and the types in source
	 * order, all nested inside this element.
	 */
	public boolean visit(CompilationUnit node){
		output.append("<CompilationUnit>");
		return true;
	}
	
	public void endVisit(CompilationUnit node){
		output.append("</CompilationUnit>");
		
	}
	
	/**
	 * The package name is reached by default traversal; a dotted name splits into its parts, so
	 * package a.b gives <SimpleName>a</SimpleName><SimpleName>b</SimpleName>.
	 */
	public boolean visit(PackageDeclaration node){
		output.append("<PackageDeclaration>");
		return true;
	}
	
	public void endVisit(PackageDeclaration node){
		output.append("</PackageDeclaration>");
	}
	
	public boolean visit(ImportDeclaration node){
		output.append("<ImportDeclaration>");
		return true;
	}
	
	public void endVisit(ImportDeclaration node){
		
		output.append("</ImportDeclaration>");
	}
	
	public boolean visit(TypeDeclaration node){
		output.append("<TypeDeclaration>");
		boolean isInterface = node.isInterface();
		SimpleName classname = node.getName();
		// The name goes in as the identifier's text through toString, not through accept, so no
		// <SimpleName> element appears here.
		output.append("<name>"+classname+"</name>");
		
		if(isInterface){
			output.append("<isinterface>"+"true"+"</isinterface>");
		}else{
			output.append("<isinterface>"+"false"+"</isinterface>");
		}
		
		Type  su = node.getSuperclassType();
		String parent = null;
		// A missing extends clause gives "None" for an interface and "Object" for a class; an
		// interface's own extends list is not read from here.
		if(su == null){
			if(isInterface)
				parent = "None";
			else 
				parent = "Object"; // the object is the root of classHierarchy
		}
		else 
			parent = su.toString();
		output.append("<inheritance>"+parent+"</inheritance>");
		List modifiers = node.modifiers();
		// With no access keyword, visibility stays "private", so package-private types also report
		// private; abstract class Foo gives private and true.
		String visibility="private" ;
		String  isabstract =  "false";
		for(int i = 0; i<modifiers.size(); i++){
			// annotations share the modifiers list
			if(!(modifiers.get(i) instanceof Modifier)) continue;
			Modifier mdi =  (Modifier)modifiers.get(i);
			if(mdi.isPublic()) visibility = "public";
			if(mdi.isProtected()) visibility = "protected";
			if(mdi.isPrivate())  visibility  = "private";
			if(mdi.isAbstract()) isabstract = "true";	
		}
		output.append("<visibility>"+ visibility+"</visibility>");
		output.append("<isabstract>"+isabstract+"</isabstract>");
		// Only fields and then methods are written, each through accept(this). Because this visit
		// returns false, nested types, initializers and other body members produce no output.
		output.append("<FieldDeclarationList>");
		
		FieldDeclaration[] fields  = node.getFields();
		for(int i = 0; i<fields.length; i++){
			FieldDeclaration field = fields[i];
			field.accept(this);
		}
		output.append("</FieldDeclarationList>");
		MethodDeclaration[] methods  = node.getMethods();
		output.append("<MethodDeclarationList>");
		for(int i = 0; i< methods.length; i++){
			MethodDeclaration method = methods[i];
			method.accept(this);
		}
		output.append("</MethodDeclarationList>");
		return false;
	}
	
	/**
	 * JDT calls endVisit even when visit returned false, so this still closes the element after
	 * the method list.
	 */
	public void endVisit(TypeDeclaration node){
		output.append("</TypeDeclaration>");
	}
	
	
	 /**
	  * The open tag and identifier are written here and the close tag in endVisit, so x becomes
	  * <SimpleName>x</SimpleName>.
	  */
	 public boolean visit(SimpleName node){
		 output.append("<SimpleName>" +node.getIdentifier());
			return  true;
	 }
	 
	 public void endVisit(SimpleName node){
		 output.append("</SimpleName>");
	 }
	 
	 public boolean visit(Block node){
		 	output.append("<Block>");
			
			return true;
	 }
	 
	 public void endVisit(Block node){
		 output.append("</Block>");
	 }
	 
	 /**
	  * Modifiers are read directly instead of visited, so the Modifier visit below is not reached
	  * for fields.
	  */
	 public boolean visit(FieldDeclaration node){
		 output.append("<FieldDeclaration>");
		 List modifiers = node.modifiers();
		
		 String visibility="private" ;
		 String  isabstract =  "false";
		
		 for(int i = 0; i<modifiers.size(); i++){
			 // annotations share the modifiers list
			 if(!(modifiers.get(i) instanceof Modifier)) continue;
			 Modifier mdi =  (Modifier)modifiers.get(i);
		
			 if(mdi.isPublic()) 
			 visibility = "public";
			 if(mdi.isProtected()) 
			 visibility = "protected";
			 if(mdi.isPrivate())  
			 visibility  = "private";
			 if(mdi.isAbstract())
				 isabstract = "true";	
		 }
			 
		 output.append("<visibility>"+ visibility+"</visibility>");
		
		
		 Type fieldty = node.getType();
		 // Dispatches to the PrimitiveType, SimpleType or ArrayType visit, each of which writes a
		 // <Type> element.
		 fieldty.accept(this);
		 
		 List fieldsfrag =  node.fragments();
		
		 // Each fragment writes its name and any initializer, so private int a = 1 gives
		 // visibility private, <Type>int</Type>, then a fragment holding
		 // <SimpleName>a</SimpleName><NumberLiteral>1</NumberLiteral>.
		 for(int i = 0; i<fieldsfrag.size(); i++){
			 ASTNode onefield =  (ASTNode)fieldsfrag.get(i);
			 onefield.accept(this);
		 }
		
		 return false;
	}
		
	public void endVisit(FieldDeclaration node){
		output.append("</FieldDeclaration>");
	 }
	
	public boolean visit(MethodDeclaration node){
		output.append("<MethodDeclaration>");
		List modifiers = node.modifiers();
		 String isstatic = "false";
		 String visibility="private" ;
		 
		 // The last access keyword found wins; with none, visibility stays "private".
		 for(int i = 0; i<modifiers.size(); i++){
			// annotations share the modifiers list
			if(!(modifiers.get(i) instanceof Modifier)) continue;
			Modifier modifier = (Modifier)modifiers.get(i);
			if(modifier.isStatic())
				isstatic = "true";
			
			
			if(modifier.isPrivate()) visibility = "private";
			if(modifier.isProtected()) visibility = "protected";
			if(modifier.isPublic()) visibility = "public";
		 }
		 
		 output.append("<isstatic>"+isstatic+"</isstatic>");
		 output.append("<visibility>"+ visibility+"</visibility>");
		 //return type (absent for constructors)
		 Type returntype = node.getReturnType2();
		 if(returntype != null)
			 returntype.accept(this);
		 // The method name is written as text, not as a <SimpleName> element.
		 String mname = node.getName().toString();
		 output.append("<methodname>"+mname+"</methodname>");
		 List args  = node.parameters();
		 output.append("<args>");
		 // Each parameter is a SingleVariableDeclaration, whose visit returns true, so its
		 // modifiers, type and name follow through the default traversal.
		 for(int i = 0; i<args.size(); i++){
			 ASTNode nodearg = (ASTNode) args.get(i);
			 nodearg.accept(this);
		 }
		 output.append("</args>");
		 //body (absent for abstract and interface methods)
		 Block body = node.getBody();
		 if(body != null)
			 body.accept(this);
		 return false;
	}
	
	
	public void endVisit(MethodDeclaration node){
		output.append("</MethodDeclaration>");
	 }
	
	 public boolean visit(SingleVariableDeclaration node){
			output.append("<SingleVariableDeclaration>");
			return true;
	 }
			
	public void endVisit(SingleVariableDeclaration node){
		output.append("</SingleVariableDeclaration>");
	}

		/**
		 * Types are written as their source-like text from toString. Returning false stops their
		 * inner names from adding <SimpleName> elements, and stops an array's element type from
		 * adding a second <Type>, so String[] gives <Type>String[]</Type>.
		 */
		public boolean visit(PrimitiveType node){
					
			output.append("<Type>");
			
			output.append(node.toString());
			
			return false;
		}
		public void endVisit(PrimitiveType node){
			output.append("</Type>");
		}
		
		public boolean visit(SimpleType node){
			
			output.append("<Type>");
			output.append(node.toString());
			
			return false;
		}
		public void endVisit(SimpleType node){
			output.append("</Type>");
		}
		
		public boolean visit(ArrayType node){
			
			output.append("<Type>");
			output.append(node.toString());
			
			return false;
		}
		public void endVisit(ArrayType node){
			output.append("</Type>");
		}
		
		/**
		 * Returning true lets the traversal write the modifiers, the type and then each fragment.
		 */
		public boolean visit(VariableDeclarationStatement node){
			output.append("<VariableDeclarationStatement>");
			return true;
		}
		public void  endVisit(VariableDeclarationStatement node){
			output.append("</VariableDeclarationStatement>");
		}
		
		public boolean visit(Assignment node){
			output.append("<Assignment>");
			return true;
		}
		public void endVisit(Assignment node){
			output.append("</Assignment>");
		}
		
		public boolean visit(VariableDeclarationFragment node){
			output.append("<VariableDeclarationFragment>");
		    
			return true;
		}
		
		public void endVisit(VariableDeclarationFragment node){
			output.append("</VariableDeclarationFragment>");
		}
			
			
			
		
		public boolean visit(ClassInstanceCreation node){
			output.append("<ClassInstanceCreation>");
			return true;
		}
		public void endVisit(ClassInstanceCreation node){
			output.append("</ClassInstanceCreation>");
		}
		
		
		
		public boolean visit(InfixExpression node){
			output.append("<InfixExpression>");
			// The operator comes before the operands, which the default traversal adds after it; a
			// + b gives
			// <operation>+</operation><SimpleName>a</SimpleName><SimpleName>b</SimpleName>.
			output.append("<operation>"+node.getOperator().toString()+"</operation>");
			return true;
		}
		public void endVisit(InfixExpression node){
			output.append("</InfixExpression>");
		}
		
		/**
		 * Literals are leaves, so the token text from toString is all the content; null gives
		 * <NullLiteral>null</NullLiteral>.
		 */
		public boolean visit(NumberLiteral node){
			output.append("<NumberLiteral>");
			output.append(node.toString());
			
			return false;
		}
		public void endVisit(NumberLiteral node){
			output.append("</NumberLiteral>");
		}
		
		public boolean visit(NullLiteral node){
			output.append("<NullLiteral>");
			output.append(node.toString());
			
			return false;
		}
		public void endVisit(NullLiteral node){
			output.append("</NullLiteral>");
		}
		
		public boolean visit(StringLiteral node){
			output.append("<StringLiteral>");
			output.append(node.toString());
			
			return false;
		}
		public void endVisit(StringLiteral node){
			output.append("</StringLiteral>");
		}
		
		/**
		 * The receiver element is always written and stays empty for unqualified calls like f(x).
		 * Returning false keeps the name and arguments from being visited a second time, so a.b(1)
		 * gives receiver <SimpleName>a</SimpleName>, methodname b, and args
		 * <NumberLiteral>1</NumberLiteral>.
		 */
		public boolean visit(MethodInvocation node){
			output.append("<MethodInvocation>");
			Expression rev = node.getExpression();
			output.append("<receiver>");
			if(rev != null) 
				rev.accept(this);
			output.append("</receiver>");
			String mname = node.getName().toString();
			output.append("<methodname>"+ mname +"</methodname>");
			
			List args = node.arguments();
			output.append("<args>");
			for(int i = 0; i<args.size(); i++){
				ASTNode argnode  =(ASTNode)args.get(i);
				argnode.accept(this);
			}
			output.append("</args>");
			
			return false;
		}
		public void endVisit(MethodInvocation node){
			output.append("</MethodInvocation>");
		}
		
		public boolean visit(ParenthesizedExpression node){
			output.append("<ParenthesizedExpression>");
			return true;
		}
		
		public void endVisit(ParenthesizedExpression node){
			output.append("</ParenthesizedExpression>");
		}
		
		public boolean visit(ThisExpression node){
			// There is no endVisit override for this node, so the whole element is written here.
			output.append("<ThisExpression>"+"this"+"</ThisExpression>");
			return false;
		}
		
		public boolean visit(ReturnStatement node){
			output.append("<ReturnStatement>");
			return true;
		}
		public void endVisit(ReturnStatement node){
			output.append("</ReturnStatement>");
		}
		/**
		 * The closing tag is written inside this visit, since no endVisit override exists for if
		 * statements. The condition and then branch are always present in an if, so only the else
		 * branch is null-checked; with no else, an empty <else></else> is still written.
		 */
		public boolean visit(IfStatement node){
			output.append("<IfStatement>");
			Expression cond = node.getExpression();
			Statement thenstm = node.getThenStatement();
			Statement elsestm = node.getElseStatement();
			output.append("<cond>");
			 cond.accept(this);
			output.append("</cond>");
			output.append("<then>");
			 thenstm.accept(this);
			output.append("</then>");
			output.append("<else>");
			if(elsestm != null)
			  elsestm.accept(this);
			output.append("</else>");
			output.append("</IfStatement>");
			return false;
		}
		
		/**
		 * JDT calls this before every node's visit; it leaves output unchanged.
		 */
		public  void preVisit(ASTNode node){
			int i = 0;
			i++;
		}
		    
		   /**
		    * This is reached only through default traversal of nodes that return true, such as
		    * parameters and local declarations. Each Modifier holds one keyword, so at most one
		    * element is written; final and other keywords not tested here write nothing.
		    */
		   public boolean visit(Modifier node){
		    		if(node.isAbstract())		    			
		    			output.append("<isabstract>"+"true"+"</isabstract>");
		    		else if(node.isStatic())
		    			output.append("<isstatic>"+"true"+"</isstatic>");
		    		else if(node.isPrivate())
		    			output.append("<visibility>"+"private"+"</visibility>");
		    		else if(node.isPublic())
		    			output.append("<visibility>"+"public"+"</visibility>");
		    		else if(node.isProtected())
		    			output.append("<visibility>"+"protected"+"</visibility>");
		    		
		    			return false;
		    		}
		    
	
}
