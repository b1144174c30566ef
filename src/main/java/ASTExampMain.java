/*
 * Command-line driver that loads an XML transformation program, turns its root element into an
 * XAction and runs it over one parsed Java source file. Mode 0 runs the action forward only and
 * prints each result: Strings verbatim, and AST nodes with their line number. Mode 1 also runs
 * forward to get the view, then merges that view with an XML update file through
 * Util.buildUpdatedView. It then runs the same action backward on the original input and prints
 * the resulting compilation unit. In both modes Init.direction and Init.sourcecode are set before
 * the action runs, and the input is a one-element list holding the compilation unit.
 */
import bicq.generic.XAction;
import bicq.support.CodeElement;
import bicq.support.CodeParser;
import bicq.support.Init;
import bicq.support.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ASTExampMain {
  int f;

  public static void main(String[] args) {
    
    // Because && binds tighter than ||, the call is rejected unless there are three or four
    // arguments. Three arguments with mode 1 are also rejected, since mode 1 reads the update file
    // from args[3]. A non-numeric mode makes parseInt throw NumberFormatException.
    if(args.length!=3 && args.length!=4 || args.length==3 && Integer.parseInt(args[1])==1)
      Util.throwException("Usage: codefilename 0 src | codefilename 1 src update");
    
    // initialize the environment
    Init.init();
        
    // read code file
    SAXBuilder codebuilder = new SAXBuilder();
    Document codedoc = null;
    try {
        codedoc = codebuilder.build(args[0]);
    }
    catch (JDOMException e) {
        System.out.println("\n not well-formed.");
        System.out.println(e.getMessage());
    }
    catch (IOException e) {
        System.out.println(e);
      }
    // Both catch blocks only print, so a parse or read failure ends up at this null check instead
    // of propagating.
    if(codedoc==null)
      Util.throwException("Cannot read the code file " + args[0]);
    // import user-defined functions
    CodeElement.importlibrary(codedoc);
    
    // get code element
    Element elm1 = codedoc.getRootElement();
    CodeElement elmcode = CodeElement.cast(elm1);
    
    // create action
    XAction action = elmcode.makeAction();
    
    if(Integer.parseInt(args[1])==0) {
      // read source code file
      String srccode = Util.readFile(args[2]);
      
    // parse code
    CompilationUnit srccu = new CodeParser(srccode).parseCU();
        
    // set environment
    Init.direction=0;
    Init.sourcecode=srccu;
    
    // set input
    List S = new ArrayList(1);
    S.add(srccu);
   
    // query processing
    List V = action.tranForward(S);
    StringBuffer out = new StringBuffer();
    for(int i=0;i<V.size();i++) {
      Object vobj = V.get(i);
      if(vobj instanceof String) {
        out.append((String)vobj);
      }
      else if(vobj instanceof ASTNode) {
        out.append("\n");
        ASTNode node = (ASTNode)vobj;
        // getLineNumber maps the node's character offset to a 1-based source line. Each node is
        // preceded by a newline, while Strings are appended with no separator.
        int ln = srccu.getLineNumber(node.getStartPosition());
        out.append("The line " + Integer.toString(ln) + " contains: \n");
        out.append(node.toString());
      } 
      else {
        // Any result that is neither a String nor an ASTNode stops the output here.
        Util.throwException("A unknow contruct cannot be output");
      }
    }
    System.out.println(out.toString());
    System.out.println("Query is over!");
    }
    else if(Integer.parseInt(args[1])==1){
      // read source code file
      String srccode = Util.readFile(args[2]);
      
      // parse code
      CompilationUnit srccu = new CodeParser(srccode).parseCU();
          
      // set environment
      Init.direction=1;
      Init.sourcecode=srccu;
      
      // set input
      List S = new ArrayList(1);
      S.add(srccu);
     
      // query processing
      List V = action.tranForward(S);
      
      // read update file
      SAXBuilder updatebuilder = new SAXBuilder();
      Document updatedoc = null;
      try {
        updatedoc = updatebuilder.build(args[3]);
      }
      catch (JDOMException e) {
          System.out.println("\n not well-formed.");
          System.out.println(e.getMessage());
      }
      catch (IOException e) {
          System.out.println(e);
        }
      if(updatedoc==null)
        Util.throwException("Cannot read the update file " + args[3]);
      
      // get updated view
      Element update = updatedoc.getRootElement();
      // V is the view from the forward run on the same S, so the edits in the update file are
      // applied against exactly what the forward pass produced.
      List updatedView = Util.buildUpdatedView(V,update);
      // update code
      List S1 = action.tranBackward(S, updatedView);
      // ouput code
      CompilationUnit newcu = (CompilationUnit) S1.get(0);
      // Only the first element of the backward result is printed; it must be a CompilationUnit or
      // the cast fails.
      System.out.println(newcu.toString());
      System.out.println("Instrumentation is over!");
    }
  }

}
