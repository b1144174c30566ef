/*
 * Chains XAction steps: forward feeds each step's output into the next, and backward replays that
 * forward pass to recover every step's input, then pushes the updated view back through the steps
 * in reverse.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Init;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XSeq implements XAction {

List xlist;

public XSeq(List actionList){
  xlist = actionList;
	}

public XSeq(CodeElement elm){
  List elms = elm.getChildren();
  Iterator iterator = elms.iterator();
  List actionList=new ArrayList();
  while (iterator.hasNext()) {
    CodeElement actionElm = (CodeElement) iterator.next();
    XAction act = actionElm.makeAction();
  	actionList.add(act);
  	}
  xlist = actionList;
	}

public List tranForward(List SV0){
  // The height is noted before the steps run so that only entries they push onto Init.historyheap
  // are popped afterwards.
  int sp0 = Init.historyheap.getHeight();
  Iterator iterator = xlist.iterator();
  List tempSV=SV0;
  while(iterator.hasNext()){
	  XAction action = (XAction) iterator.next();
  	tempSV = action.tranForward(tempSV);
  	}
  // discard the history entries pushed while running the sequence
  int sp1 = Init.historyheap.getHeight();
  Init.historyheap.popup(sp1-sp0);
  return tempSV;
	}

public List tranBackward(List SV0, List SVn){
  Iterator iterator = xlist.iterator();
  List tempDocList = new ArrayList();
  List tempSV=SV0;
  while(iterator.hasNext()){
    XAction action = (XAction) iterator.next();
	  // Records each step's input, so for steps a,b the inputs are [SV0, a(SV0)].
	  tempDocList.add(tempSV);
	  tempSV = action.tranForward(tempSV);
	  }
  Object[] tempDocArray = tempDocList.toArray();
  List tempChangedSV=SVn;
  Object[] actionArray = xlist.toArray();
  int len = actionArray.length;
  // Reverse walk: b.tranBackward(a(SV0), SVn) gives V', then a.tranBackward(SV0, V') is returned.
  for(int i=len-1;i>=0;i--){
    XAction backaction = (XAction) actionArray[i];
	  tempChangedSV = backaction.tranBackward((List) tempDocArray[i], tempChangedSV);
	  }
  return tempChangedSV;
	}
}
