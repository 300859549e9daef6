/*
 * Protobuf-mapped bean that carries client details for the search request, with five optional
 * string fields and a repeated list of PairType variables. Its clone gives the copy its own
 * variables list through BusinessListUtil, while the string fields are shared, which is harmless
 * because strings are immutable.
 */
package ctrip.android.tour.tcp.sender.search.requestmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class ClientType extends CtripBusinessBean implements Cloneable{


    @ProtoBufferField(tag =  1,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String source = "";

    @ProtoBufferField(tag =  2,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String device = "";

    @ProtoBufferField(tag =  3,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String cip = "";

    @ProtoBufferField(tag =  4,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String uid = "";

    @ProtoBufferField(tag =  5,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String trace = "";

    /**
     * Repeated message field; it starts as an empty list, not null.
     */
    @ProtoBufferField(tag =  6,type =  Datatype.MESSAGE  ,label = Label.REPEATED)
    public ArrayList<PairType> variables = new ArrayList<PairType>();


    public ClientType() {
        // Uses the same service code as every other request bean in this package.
        super.realServiceCode = "40000010";
    }

    @Override
    public ClientType clone() {
        ClientType cloneObj = null;
        try {
            cloneObj = (ClientType)super.clone();
            cloneObj.variables = BusinessListUtil.cloneList(this.variables);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObj;
    }

}
