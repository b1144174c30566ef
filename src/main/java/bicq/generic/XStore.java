/*
 * Forward stores the input under varName in Init.workingheap and passes it on unchanged; backward
 * reads that name's entry, frees it, and merges it with V through Util.merge.
 */
package bicq.generic;

import bicq.support.CodeElement;
import bicq.support.Init;
import bicq.support.Util;

import java.util.List;

public class XStore implements XAction {

String varName;

public XStore(String v){
  varName = v;
	}

public XStore(CodeElement elmcode){
  varName = elmcode.getTextTrim();
	}

public List tranForward(List S){
  Init.workingheap.store(varName,S);
  return S;
  }
  
public List tranBackward(List S, List V){
  List V1 = Init.workingheap.getTgt(varName); 
  Init.workingheap.free(varName);
  List V2 = Util.merge(V1,V);
  return V2;
	}
}
