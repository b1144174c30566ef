/*
 * Calls a user-defined function by name, looking up its body and formal parameter names in
 * Init.symboltable. Each direction builds one XSeq in this order: each argument action followed by
 * an XStore of its parameter name, then the body, then an XFree for every parameter. That sequence
 * is run forward or backward on the caller's source. The name is either literal text or computed
 * by a sub-action. A computed name is evaluated on an empty list rather than on the source.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Init;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Text;

public class XFunApp implements XAction {
  String funname = null;
  XAction nmAct = null;
  List xlist; 
  
  // elm has the children <name>...</name> 
  //                  and <args><xelm1/><xelm2/></args>
  public XFunApp(CodeElement elm) {
    Element elmfunname = elm.getChild("name");
    Element elmargs = elm.getChild("args");
    
    // getContent counts text nodes too, so a computed name must be the element's only content,
    // with no whitespace around it.
    List fnList = elmfunname.getContent();
    if(fnList.size()!=1)
      Util.throwException("The function application must have one funciton name!");
    
    Object obj = fnList.get(0);
   if(obj instanceof Text)
      funname = elmfunname.getTextTrim();
    else 
      nmAct = ((CodeElement)obj).makeAction();
        
    List elms = elmargs.getChildren();
    Iterator iterator = elms.iterator();
    List actionList = new ArrayList();
    while(iterator.hasNext()) {
      CodeElement actionElm = (CodeElement) iterator.next();
      XAction act = actionElm.makeAction();
      actionList.add(act);
    }
    xlist=actionList;
  }
  
  @Override
  public List tranForward(List S) {
    if(funname==null) {
      // Once computed, the name is kept in funname, so later calls in either direction reuse it
      // without running nmAct again.
      List tempNmList = nmAct.tranForward(new ArrayList());
      if(tempNmList.size()!=1)
        Util.throwException("The function application must have one computed funciton name!");
      if(tempNmList.get(0) instanceof Text) {
        Text txt = (Text)tempNmList.get(0);
        funname = txt.getValue();
      }
      else Util.throwException("The function application must compute a string!");
    }
    // The body is rebuilt into a fresh action on every call.
    CodeElement funbodyelm = Init.symboltable.getFunBody(funname);
    XAction X1 = funbodyelm.makeAction();
    List argnames = Init.symboltable.getArgList(funname);
    List actions = new ArrayList();
    
    int formalarglen = argnames.size();
    int concretearglen = xlist.size();
    if(formalarglen!=concretearglen) Util.throwException("Argment number is not correct!");
    // Example for f(a, b) called with actions A and B: [A, XStore(a), B, XStore(b), body,
    // XFree(a), XFree(b)], so each argument's result is stored under its parameter name before the
    // body runs.
    for(int i=0;i<formalarglen;i++) {
      actions.add(xlist.get(i));
      String argnamei = (String)argnames.get(i);
      actions.add(new XStore(argnamei));
    }
    actions.add(X1);
    for(int i=0;i<formalarglen;i++) {
      String argnamei = (String)argnames.get(i);
      actions.add(new XFree(argnamei));
    }
    XSeq act = new XSeq(actions);
    return act.tranForward(S);
  }

  @Override
  public List tranBackward(List S, List V) {
    if(funname==null) {
      List tempNmList = nmAct.tranForward(new ArrayList());
      if(tempNmList.size()!=1)
        Util.throwException("The function application must have one computed funciton name!");
      if(tempNmList.get(0) instanceof Text) {
        Text txt = (Text)tempNmList.get(0);
        funname = txt.getValue();
      }
      else Util.throwException("The function application must compute a string!");
    }
    CodeElement funbodyelm = Init.symboltable.getFunBody(funname);
    XAction X1 = funbodyelm.makeAction();
    List argnames = Init.symboltable.getArgList(funname);
    List actions = new ArrayList();
    
    int formalarglen = argnames.size();
    int concretearglen = xlist.size();
    if(formalarglen!=concretearglen) Util.throwException("Argment number is not correct!");
    for(int i=0;i<formalarglen;i++) {
      actions.add(xlist.get(i));
      String argnamei = (String)argnames.get(i);
      actions.add(new XStore(argnamei));
    }
    // Backward runs the same sequence as forward, so the body replays on its own input.
    actions.add(X1);
    for(int i=0;i<formalarglen;i++) {
      String argnamei = (String)argnames.get(i);
      actions.add(new XFree(argnamei));
    }
    XSeq act = new XSeq(actions);
    return act.tranBackward(S, V);
  }

}
