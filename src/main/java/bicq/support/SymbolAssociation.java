package bicq.support;

import java.util.List;

import org.jdom.Element;

class SymbolAssociation {
	String fname; //the name of the function
	List arglist; //the list of arguments
	Element  body;//the body of function
	
	public SymbolAssociation(String fname, List arglist, Element body){
		this.fname = fname;
		this.arglist = arglist;
		this.body = body;
	}
	
	public String getFunName(){
		return fname;
	}
	
	public List getArgList(){
		return arglist;
	}
	
	/**
	 * Runs cast on the stored body on every call; the stored Element is never replaced.
	 */
	public CodeElement getFunBody(){
        return CodeElement.cast(body); 
	}
	
}
