/*
 * Protobuf-mapped key/value/type triple used as an item in FilteredType's items list; all three
 * fields are optional strings that default to empty. Its clone is a plain field copy, which is
 * enough because every field is a string.
 */
package ctrip.android.tour.tcp.sender.search.requestmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class FilteredItemType extends CtripBusinessBean implements Cloneable{

    @ProtoBufferField(tag =  1,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String key = "";

    @ProtoBufferField(tag =  2,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String value = "";

    @ProtoBufferField(tag =  3,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String type = "";

    public FilteredItemType() {
        super.realServiceCode = "40000010";
    }

    @Override
    public FilteredItemType clone() {
        FilteredItemType bean = null;
        try {
            bean = (FilteredItemType)super.clone();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Null when super.clone throws.
        return bean;
    }

}
