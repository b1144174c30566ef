/*
 * Runs several actions side by side and concatenates their results. Each action runs on an empty
 * list, so the source S is not passed on. Backward returns S unchanged.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XPar implements XAction {

List xlist;
    
    public XPar(List actionlist) {
        xlist = actionlist;
    }
    public XPar(CodeElement elm) {
    List elms = elm.getChildren();
    Iterator iterator = elms.iterator();
    List actionList = new ArrayList();
    while(iterator.hasNext()) {
      CodeElement actionElm = (CodeElement) iterator.next();
      XAction act = actionElm.makeAction();
      actionList.add(act);
    }
    xlist=actionList;
  }
      
    public List tranForward(List S) {
        List ValSeq = new ArrayList();
        int xlen = xlist.size();
        for(int i=0; i<xlen; i++){
        	XAction Xi = (XAction) xlist.get(i);
        	List Vi = Xi.tranForward(new ArrayList());
            ValSeq.addAll(Vi);
        }
        return ValSeq;
    }

    /**
     * The forward outputs are recomputed to get each action's share of the view. Example: lengths
     * [2,0,1] need a view of exactly 3 items, which is split into slices of 2, 0 and 1.
     */
    public List tranBackward(List S, List V) {
        List lens = new ArrayList();
        int xlen = xlist.size();
        int originalViewLen=0;
        for(int i=0;i<xlen; i++){
           XAction Xi = (XAction)xlist.get(i);
           List Vi = Xi.tranForward(new ArrayList());
           int sublen = Vi.size();
           originalViewLen+=sublen;
           lens.add(new Integer(sublen));
        }
        List subseqList = null;
        if(originalViewLen==V.size()) {
          subseqList= Util.split1(V, lens);
        }
        else 
          Util.throwException("The XPar detects insertion or deletion!"); 
        for(int i=0;i<xlen;i++) {
          XAction Xi = (XAction)xlist.get(i);
          List Vi = (List) subseqList.get(i);
          // Actions whose slice is empty, like the second one in that example, are not run
          // backward, and the value returned by each tranBackward call is not used.
          if(Vi.size()>0)
            Xi.tranBackward(new ArrayList(), Vi);
        }
        return S;
    }
}
