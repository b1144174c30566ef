package bicq.java;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * Wrapper for MethodDeclaration including one attribute for instrumented code
 * and one attribute for advice description code
 *
 */
@SuppressWarnings("unchecked")
public class MethodDeclarationWrapper {
	/**
	 * Attribute for AST
	 */
	public AST ast;
	
	/**
	 * Attribute for the return type of the method
	 */
	public Type returntype;
	
	/**
	 * Attribute for the method name
	 */
	public SimpleName methodname;
	
	/**
	 * Attribute for the list of parameter declaration
	 */
	public List parameters = new ArrayList();
	
	/**
	 * Attribute for the instrumented code (the original one before aspect-orienting)
	 */
	public ASTNode instrumentedcode;
	
	/**
	 * Advice description code (for method "before" or "after")
	 */
	public List advicecodes = new ArrayList();
	
	/**
	 * Conditions in pointcut description
	 */
	public List conditions = new ArrayList();
	
	/**
	 * Positions (before, after, around or none) where the advice code is applied
	 */
	public String position = "none";
	
	/**
	 * Connection codes such as passing argument values to the advice function
	 */
	public List connection = new ArrayList();
	
	/**
	 * Modifier of method (such as "static")
	 */
	public List modifiers = new ArrayList();
	
	/**
	 * Constructor
	 * @param ast AST
	 */
	public MethodDeclarationWrapper(AST ast){
		this.ast = ast;
	}
	
	/**
	 * Build the instrumented method from the attributes in this instance
	 * @return instrumented method
	 */
	public MethodDeclaration buildMethodDec(){
		// Modifier, parameter and code nodes are attached directly, not copied. They must belong
		// to ast and have no parent yet, so a second call throws.
		MethodDeclaration md = ast.newMethodDeclaration();
		md.modifiers().addAll(modifiers);
		md.setConstructor(false);
		md.setName(methodname);
		md.setReturnType2(returntype);
		md.parameters().addAll(parameters);
		Block newblock = ast.newBlock();
		// With no advice the body is just the instrumented code, wrapped in a new block unless it
		// already is one.
		if (advicecodes.size()==0){
			if (instrumentedcode instanceof Block){
				md.setBody((Block)instrumentedcode);
			}
			else{
				newblock.statements().add(instrumentedcode);
				md.setBody(newblock);
			}
			return md;
		}
		Expression condexpr = null;
		// Conditions are joined with AND in reverse, left-nested order. For [c0,c1,c2] the result
		// is c2 && (c1 && c0).
		if (conditions.size()==1){
			condexpr = (Expression)conditions.get(0);
		}
		else if (conditions.size()>1){
			InfixExpression tempcond = ast.newInfixExpression();
			tempcond.setOperator(InfixExpression.Operator.CONDITIONAL_AND);
			tempcond.setLeftOperand((Expression)conditions.get(1));
			tempcond.setRightOperand((Expression)conditions.get(0));
			for (int i=2;i<conditions.size();i++){
				InfixExpression tempcond1 = ast.newInfixExpression();
				tempcond1.setOperator(InfixExpression.Operator.CONDITIONAL_AND);
				tempcond1.setRightOperand(tempcond);
				tempcond1.setLeftOperand((Expression)conditions.get(i));
				tempcond = tempcond1;
			}
			condexpr = tempcond;
		}
		// Connection code goes before the advice so the advice sees the passed values. Both are
		// guarded by the combined condition when there is one.
		Block adviceblock = newblock;
		IfStatement ifstm = null;
		if (condexpr!=null){
			ifstm = ast.newIfStatement();
			ifstm.setExpression(condexpr);
			adviceblock = ast.newBlock();
			ifstm.setThenStatement(adviceblock);
		}
		// After-advice on a returned call keeps the value: T $retVal = call; advice; return $retVal;
		if (position.equals("after")){
			if (instrumentedcode instanceof ReturnStatement){
				ReturnStatement ret = (ReturnStatement)instrumentedcode;
				VariableDeclarationFragment fragment = ast.newVariableDeclarationFragment();
				fragment.setName(ast.newSimpleName("$retVal"));
				Expression call = ret.getExpression();
				ret.setExpression(ast.newSimpleName("$retVal"));
				fragment.setInitializer(call);
				VariableDeclarationStatement callstm = ast.newVariableDeclarationStatement(fragment);
				callstm.setType((Type)ASTNode.copySubtree(ast, returntype));
				newblock.statements().add(callstm);
			}
			else{
				newblock.statements().add(instrumentedcode);
			}
		}
		adviceblock.statements().addAll(connection);
		adviceblock.statements().addAll(advicecodes);
		if (ifstm!=null){
			newblock.statements().add(ifstm);
		}
		// Around-advice takes the call's place, and its code returns any value itself; under a
		// condition the call runs when the condition fails.
		if (position.equals("around") && ifstm!=null){
			ifstm.setElseStatement((Statement)instrumentedcode);
		}
		// A Block here becomes a nested block statement.
		if (position.equals("before") || (position.equals("after") && instrumentedcode instanceof ReturnStatement)){
			newblock.statements().add(instrumentedcode);
		}
		md.setBody(newblock);
		return md;
	}
	
	/**
	 * Compares the name, return type, and each parameter's type and name by their string form.
	 * Modifiers and bodies are not compared.
	 */
	public boolean eq(MethodDeclarationWrapper other){
		if (!methodname.toString().equals(other.methodname.toString())) return false;
		if (!returntype.toString().equals(other.returntype.toString())) return false;
		if (parameters.size()!=other.parameters.size()){
			return false;
		}
		for(int i=0;i<parameters.size();i++){
			SingleVariableDeclaration vardec1 = (SingleVariableDeclaration)parameters.get(i);
			SingleVariableDeclaration vardec2 = (SingleVariableDeclaration)other.parameters.get(i);
			if (!vardec1.getType().toString().equals(vardec2.getType().toString())){
				return false;
			}
			if (!vardec1.getName().toString().equals(vardec2.getName().toString())){
				return false;
			}
		}
		return true;
	}
}
