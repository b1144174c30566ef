/*
 * Wraps the Eclipse JDT ASTParser to turn Java text into syntax trees at the JLS3 level. The
 * string given to the constructor is used both as the unit name and as the source text. Each
 * instance method builds a fresh parser for one kind of fragment: a compilation unit, class body
 * declarations, statements, or an expression. parseExpr does the same for an expression without
 * needing an instance.
 */
package bicq.support;

import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class CodeParser {
	String filename;
	/**
	 * Holds the parser made by the most recent parse call; each call replaces it.
	 */
	ASTParser parser;
	
	public CodeParser(String f){
		this.filename = f;
	}
	
	public CompilationUnit parseCU(){
		parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setUnitName(filename);
		// The stored string is parsed as source text, not opened as a file path.
		parser.setSource(filename.toCharArray()); 
		// JLS3 is the Java 5 language; at the default source level 1.3 enums and annotation types
		// would be dropped from the unit.
		Map options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_1_5, options);
		parser.setCompilerOptions(options);
		parser.setResolveBindings(true);
		Object obj = parser.createAST(null);
		return (CompilationUnit)obj;
	}
	
	public TypeDeclaration parseBodyDec(){
		parser = ASTParser.newParser(AST.JLS3);
		// For this kind the parser returns a TypeDeclaration wrapping the parsed declarations.
		parser.setKind(ASTParser.K_CLASS_BODY_DECLARATIONS);
		parser.setUnitName(filename);
		parser.setSource(filename.toCharArray()); 
		Object obj = parser.createAST(null);
		parser.setResolveBindings(true);
		return (TypeDeclaration)obj;		
	}
	
	public Block parseBodyStm(){
		parser = ASTParser.newParser(AST.JLS3);
		// For statements the parser returns a Block holding them.
		parser.setKind(ASTParser.K_STATEMENTS);
		parser.setUnitName(filename);
		parser.setSource(filename.toCharArray()); 
		Object obj = parser.createAST(null);
		parser.setResolveBindings(true);
		return (Block)obj;			
	}
	
	public Expression parseBodyExpr(){
		parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_EXPRESSION);     
		parser.setUnitName(filename);                            
		parser.setSource(filename.toCharArray()); 
		Object obj = parser.createAST(null);
		parser.setResolveBindings(true);
		// Text that is no expression comes back as a CompilationUnit holding the problems.
		if (!(obj instanceof Expression))
			Util.throwException("Not an expression: " + filename);
		return (Expression)obj;	
	}
	
	/**
	 * Unlike parseBodyExpr, no unit name is set.
	 */
	public static Expression parseExpr(String strexpr){
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_EXPRESSION);   
		parser.setSource(strexpr.toCharArray()); 
		Object obj = parser.createAST(null);
		parser.setResolveBindings(true);
		if (!(obj instanceof Expression))
			Util.throwException("Not an expression: " + strexpr);
		return (Expression)obj;	
	}
}
