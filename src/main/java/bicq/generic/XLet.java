/*
 * Scoped variable binding: wraps the body as XSeq[XStore(var), body, XFree(var)] and delegates
 * both directions to that sequence.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.List;

public class XLet implements XAction {
  
  XAction act;
  
  public XLet(String var, XAction a) {
    XAction st = new XStore(var);
    XAction fr = new XFree(var);
    List xlist = new ArrayList();
    xlist.add(st);
    xlist.add(a);
    xlist.add(fr);
    act = new XSeq(xlist);
  }
  
  public XLet(CodeElement codeelm) {
      // Exactly two children are required. The name is the text of the first child named var, and
      // the second child is always taken as the body, whatever the first child is called.
      List xcnt = codeelm.getChildren(); // <var/>, action
      if(xcnt.size()!=2)
        Util.throwException("The argument number of xlet is not correct!");
           
      String var = codeelm.getChildText("var");
      // getChildText returns null when no var child exists, which this check also catches.
      if(var==null||var.equals(""))
        Util.throwException("The variable name in xlet is not valid!");
      
      CodeElement elm = (CodeElement) xcnt.get(1);
      XAction a = elm.makeAction();
      XAction st = new XStore(var);
      XAction fr = new XFree(var);
      List xlist = new ArrayList();
      xlist.add(st);
      xlist.add(a);
      xlist.add(fr);
      act = new XSeq(xlist);
    }

  @Override
  public List tranForward(List S) {
     return act.tranForward(S);
  }

  @Override
  public List tranBackward(List S, List V) {
      return act.tranBackward(S, V);
  }
 
}
