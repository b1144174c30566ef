package bicq.support;

import java.util.List;

/**
 * One binding in the history heap: a variable id and its value sequence.
 */
class Association {
	String var; //Id of the variable
    List valSeq;//Values of the variable, a sequence.

	public Association(String var, List valSeq){
		this.var = var;
		this.valSeq = valSeq;
	}
	
	public String getVar(){
		return var;
	}
	
	public List getSrc(){
		return valSeq;
	}
	
}
