/*
 * Root protobuf message of the search request, holding a client block, a POI selector, a filter
 * block, a return block and a version string, each nested message created empty on construction.
 * Its clone copies each nested message through that message's own clone, so the copy shares no
 * mutable state with the original.
 */
package ctrip.android.tour.tcp.sender.search.requestmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class SearchRequestModel extends CtripBusinessBean implements Cloneable{

    @ProtoBufferField(tag =  1,type =  Datatype.MESSAGE  ,label = Label.OPTIONAL)
    public ClientType client = new ClientType();

    @ProtoBufferField(tag =  2,type =  Datatype.MESSAGE  ,label = Label.OPTIONAL)
    public PoiType poiType = new PoiType();

    @ProtoBufferField(tag =  3,type =  Datatype.MESSAGE  ,label = Label.OPTIONAL)
    public FilteredType filtered = new FilteredType();

    @ProtoBufferField(tag =  4,type =  Datatype.MESSAGE  ,label = Label.OPTIONAL)
    public ReturnType returnType = new ReturnType();

    /**
     * Version string that defaults to empty and is sent as-is unless the caller sets it.
     */
    @ProtoBufferField(tag =  5,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String version = "";

    public SearchRequestModel() {
        super.realServiceCode        = "40000010";
    }

    @Override
    public SearchRequestModel clone() {
        SearchRequestModel cloneObj = null;
        try {
            cloneObj = (SearchRequestModel)super.clone();

            // A null nested field stays null in the copy, because super.clone already copied the
            // null reference.
            if (this.client != null)
                cloneObj.client = this.client.clone();

            if (this.poiType != null)
                cloneObj.poiType = this.poiType.clone();

            if (this.filtered != null)
                cloneObj.filtered = this.filtered.clone();

            // If a nested clone fails and returns null, the copy's field becomes null while the
            // original's does not.
            if (returnType != null)
                cloneObj.returnType = this.returnType.clone();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObj;
    }
}
