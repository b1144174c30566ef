/*
 * Pairs an AST node with two lists that backward transformations collect alongside it;
 * getMethodDec returns the first list and getMethodDec1 the second, as they were given to the
 * constructor.
 */
package bicq.java;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;

public class UpdatedNode {
	ASTNode node;
	List auxiliary_methods;
	List auxiliary_methods_potential;
	
	public UpdatedNode(){
		
	}
	
	public UpdatedNode(ASTNode node, List methods, List methodsPotential){
		this.node = node;
		this.auxiliary_methods = methods;
		this.auxiliary_methods_potential = methodsPotential;
	}
	
	public ASTNode getNode(){
		return node;
	}
	
	public List getMethodDec(){
		return auxiliary_methods;
	}
	
	public List getMethodDec1(){
		return auxiliary_methods_potential;
	}
}
