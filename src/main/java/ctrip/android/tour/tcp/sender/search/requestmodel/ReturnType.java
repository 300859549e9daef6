/*
 * Protobuf-mapped block that describes what the search should return, holding a type string, a
 * filters string and two boolean flags. Its clone is a plain field copy.
 */
package ctrip.android.tour.tcp.sender.search.requestmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class ReturnType extends CtripBusinessBean implements Cloneable{

    @ProtoBufferField(tag =  1,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String type = "";

    @ProtoBufferField(tag =  2,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String filters = "";

    /**
     * Both flags default to false, so recommended and aggregated products are off unless the
     * caller enables them.
     */
    @ProtoBufferField(tag =  3,type =  Datatype.BOOL  ,label = Label.OPTIONAL)
    public boolean recommendProduct = false;

    @ProtoBufferField(tag =  4,type =  Datatype.BOOL  ,label = Label.OPTIONAL)
    public boolean aggregateProduct = false;

    public ReturnType() {
        super.realServiceCode = "40000010";
    }

    @Override
    public ReturnType clone() {
        ReturnType cloneObj = null;
        try {
            cloneObj = (ReturnType)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when super.clone throws.
        return cloneObj;
    }

}
