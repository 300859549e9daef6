/*
 * Groups the parameters of a photo upload as public mutable fields, including an Android View
 * reference. Several values are kept twice, once as a String and once as a numeric twin. Callers
 * read and write the fields directly.
 */
package ctrip.android.tour.viewmodel.album;

import android.view.View;

import java.io.Serializable;

/**
 * 上传图片参数类
 */
public class VisaPhotoParms implements Serializable,Cloneable{
	//稿件所属订单id
	public  String orderid;
	/**
	 * Numeric twin of orderid, and nothing here keeps the two in step.
	 */
	public  long orderidLong;
	public  String VisaOrderId;
	public long VisaOrderIdLong;
	public  String passid;
	public String Filedata;
	//保存到服务器，返回的archivesid
	public String archivesid;
	public long archivesidLong;
	public String Passport;
	public   String  ReuseFlag;
	public   int  ReuseFlagInt;
	public String archivestype;
	public String stuffname="";
	public boolean IsReuse;
	public String rid;
	public String stuffid;
	public String Uid = "";
	public String SourceFrom = "";
	public String Version = "";
    public long ArchiveItemId;
    public String RequestType;
    public String tag;
	public View view=null;
	
	public String country="";
	
	public String require="";
	
	public String acceptStatus="";
	public String refuseremarks="";

	@Override
	public Object clone() {
		VisaPhotoParms parms = null;
		try {
			parms = (VisaPhotoParms) super.clone();
		} catch (Exception e) {
		}
		return parms;
	}
}
