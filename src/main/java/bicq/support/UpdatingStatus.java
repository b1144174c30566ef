/*
 * Names used for an updating status and its three kinds, held in static strings.
 */
package bicq.support;

public class UpdatingStatus {
        public static String NAME = "updatingstatus";
	    public static String REVISEDCALL = "revisedcall";
		public static String REVISEDMETHODBODY = "revisedmethodbody";
		public static String STATETRAN = "statetran";
}
