/*
 * Serializable, cloneable set of public fields that describe one visa photo item and its order
 * context. Several IDs are kept in both string and long forms, and the reuse flag in string, int
 * and boolean forms; nothing here keeps those copies consistent with each other.
 */
package ctrip.android.tour.material.model;

import android.view.View;

import java.io.Serializable;

public class VisaPhotoParms implements Serializable ,Cloneable{
    
        public String tag;// 是否有拍摄坐检
        public String ReuseFlag;// 是否可复用
        public int ReuseFlagInt;// 是否可复用
        public String RequestType;// 请求的类型
        public String Filedata;// 上传的图片的二进制byte转换的字符个串
        public long ArchiveItemId;//图片的唯一标识
        
		public String rid;
        public String passid;//护照Id
        public String stuffid;//签证Id
        public String stuffname="";//签证Name
        public String archivesid;//素材实体id
        public String archivestype;//素材实体类型
        public long archivesidLong;//素材实体id
        
        public String orderid;
        public long orderidLong;
        public String VisaOrderId;
        public long VisaOrderIdLong;
        public String Passport;
        /**
         * Android View does not implement Serializable, so this field must be null whenever the
         * object is serialized, for example as an Intent extra.
         */
        public View view= null;
        public String country= "";
        public String acceptStatus= ""; //状态
        public String require= "";//要求
        public String refuseremarks= "";//拒绝原因
        public String Uid= "";//用户ID
        
        public boolean IsReuse;
        
        public String SourceFrom= "";
        public String Version= "";
        
    @Override
	public Object clone() {
		// super.clone makes a shallow copy, so the strings and the view reference are shared with
		// the original; if super.clone throws, null is returned.
		VisaPhotoParms o = null;
		try {
			o = (VisaPhotoParms) super.clone();
		} catch (Exception e) {
		}
		return o;
	}
       
}
