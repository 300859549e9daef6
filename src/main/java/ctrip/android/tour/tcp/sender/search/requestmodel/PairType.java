/*
 * Protobuf-mapped key/value pair used for client variables and product ids. Its clone is a plain
 * field copy of two strings.
 */
package ctrip.android.tour.tcp.sender.search.requestmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PairType extends CtripBusinessBean implements Cloneable{

    /**
     * The only REQUIRED field in these beans; it defaults to an empty string, so it always holds a
     * value to serialize.
     */
    @ProtoBufferField(tag =  1,type =  Datatype.STRING  ,label = Label.REQUIRED)
    public String key = "";

    @ProtoBufferField(tag =  2,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String value = "";


    public PairType() {
        super.realServiceCode = "40000010";
    }


    @Override
    public PairType clone() {
        PairType bean = null;
        try {
            bean = (PairType)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when super.clone throws.
        return bean;
    }
}
