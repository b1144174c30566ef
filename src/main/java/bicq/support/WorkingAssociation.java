package bicq.support;

import java.util.List;

class WorkingAssociation {
	 String var; //Id of the variable
	 List srcValSeq;//Source Values of the variable, a sequence.
	 List tgtValSeq;//Values after updating.

	public WorkingAssociation(String var, List srcValSeq){
		this.var = var;
		this.srcValSeq = srcValSeq;
		this.tgtValSeq = null;
	}
	
	public String getVar(){
		return var;
	}
	
	public List getSrc(){
		return srcValSeq;
	}
	
	/**
	 * Before any update the target is the source sequence itself.
	 */
	public List getTgt(){
       if(tgtValSeq ==null){
    	   return srcValSeq;
       }else {
    	   return tgtValSeq;
       }
	}
	
	/**
	 * The first update sets the target; later ones are combined with it via Util.merge.
	 */
	public void update(List valSeq){
		if (tgtValSeq == null){
		    tgtValSeq = valSeq;
		}else{
		    tgtValSeq = Util.merge(tgtValSeq, valSeq);
		}
	}
}
