/*
 * Stores function definitions read from libraries as name, argument list and body entries, in
 * insertion order. Lookups scan from the first entry, so when a name is added twice the first
 * definition wins.
 */
package bicq.support;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SymbolTable {
     List table; //the symbol table, a list of associations.
      
     public SymbolTable(){
    	 // build the list table.
    	 table = new ArrayList();
     }
     
     public void link(){
    	 
     }
     
     public void dump(){
    	 int len = table.size();
    	 for (int i=0; i<len; i++){
    	 }
     }

     public void add(String fname, List arglist, Element body){
    	 SymbolAssociation ass = new SymbolAssociation(fname, arglist, body);
    	 table.add(ass);
     }
     
     /**
      * Each call returns a new CodeElement tree converted from the stored body; an unknown name
      * prints a message and yields an empty xid element.
      */
     public CodeElement getFunBody(String fname){
    	 int len = table.size();
    	 for (int i=0; i<len; i++){
    		 SymbolAssociation ass = (SymbolAssociation)table.get(i); 
    		 String fname0 = ass.getFunName();
    		 if (fname0.equals(fname)){
    			return ass.getFunBody();    	 
    		 }
    	 }
    	 System.out.print("Undefined function: ");
    	 System.out.print(fname);
    	 System.out.println(" used!");
    	 return new CodeElement("xid"); 
     }
     
     /**
      * An unknown name prints a message and returns null.
      */
     public List getArgList(String fname){
    	 int len = table.size();
    	 for (int i=0; i<len; i++){
    		 SymbolAssociation ass = (SymbolAssociation)table.get(i); 
    		 String fname0 = ass.getFunName();
    		 if (fname0.equals(fname)){
    			return ass.getArgList();    	 
    		 }
    	 }
    	 System.out.print("Undefined function: ");
    	 System.out.print(fname);
    	 System.out.println(" used!");
    	 return null;    	 
     }
     
     public int length(){
    	 return table.size();
     }
      
}
