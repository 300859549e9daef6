package ctrip.android.tour.viewmodel.vacationhome;

import ctrip.android.tour.viewmodel.x.XDiyOrderInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class XDiyDetail.
 */
public class XDiyDetail implements Serializable{
	
	/** The 	tag list. */
	 
	public ArrayList<String> TagList;
	
	/** The 	count. */
	 
	public int Count;
	
	/** The 	biz type. */
	 
	public String BizType;
	
	/** The 	biz operation type. */
	 
	public String BizOperationType;
	
	/** The 	diy order info. */
	 
	public XDiyOrderInfo DiyOrderInfo;
	
	/** The 	is hited. */
	 
	public boolean IsHited;
}
