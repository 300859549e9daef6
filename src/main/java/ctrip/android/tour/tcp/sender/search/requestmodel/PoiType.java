/*
 * Protobuf-mapped POI selector for the search request, holding an int32 id and three optional
 * strings. Its clone is a plain field copy.
 */
package ctrip.android.tour.tcp.sender.search.requestmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PoiType extends CtripBusinessBean implements Cloneable{


    /**
     * Int32 id that defaults to 0 until the caller sets it.
     */
    @ProtoBufferField(tag =  1,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int poid = 0;

    @ProtoBufferField(tag =  2,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String keyword = "";

    @ProtoBufferField(tag =  3,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String value = "";

    @ProtoBufferField(tag =  4,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String type  = "";


    public PoiType() {
        super.realServiceCode = "40000010";
    }

    @Override
    public PoiType clone(){
        // Unlike the sibling beans, a failed clone here is neither printed nor logged: the method
        // just returns null.
        PoiType cloneObj = null;
        try {
            cloneObj = (PoiType)super.clone();
        }
        catch (Exception e)
        {
        }
        return cloneObj;
    }

}
