/*
 * Protobuf-mapped filter block of the search request, covering tab, sale and start cities,
 * channel, product ids, filter items, a price range, a date range, coordinates, sort order and
 * paging. Numeric fields default to 0 except sort (8), pageIndex (1) and pageSize (15). Its clone
 * gives the copy its own productIds and items lists, so editing the copy's lists leaves the
 * original's untouched.
 */
package ctrip.android.tour.tcp.sender.search.requestmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class FilteredType extends CtripBusinessBean implements Cloneable{

    @ProtoBufferField(tag =  1,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String tab = "";

    /**
     * Int32 fields default to 0, and that value is sent as-is unless the caller sets another.
     */
    @ProtoBufferField(tag =  2,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int saleCity = 0;

    @ProtoBufferField(tag =  3,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int startCity = 0;

    @ProtoBufferField(tag =  4,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String channel = "";

    @ProtoBufferField(tag =  5,type =  Datatype.MESSAGE  ,label = Label.REPEATED)
    public ArrayList<PairType> productIds = new ArrayList<PairType>();

    @ProtoBufferField(tag =  6,type =  Datatype.MESSAGE  ,label = Label.REPEATED)
    public ArrayList<FilteredItemType> items = new ArrayList<FilteredItemType>();

    @ProtoBufferField(tag =  7,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int minPrice = 0;

    @ProtoBufferField(tag =  8,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int maxPrice = 0;

    @ProtoBufferField(tag =  9,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String beginDate= "";

    @ProtoBufferField(tag =  10,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String endDate= "";

    /**
     * Coordinates are kept as strings here, unlike the double values used by the JSON sender.
     */
    @ProtoBufferField(tag =  11,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String longitude = "";

    @ProtoBufferField(tag =  12,type =  Datatype.STRING  ,label = Label.OPTIONAL)
    public String latitude = "";

    /**
     * Default sort value is 8 unless the caller overrides it.
     */
    @ProtoBufferField(tag =  13,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int sort = 8;

    /**
     * Paging starts at 1, so the first request asks for page 1 with 15 items.
     */
    @ProtoBufferField(tag =  14,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int pageIndex = 1;
    @ProtoBufferField(tag =  15,type =  Datatype.INT32  ,label = Label.OPTIONAL)
    public int pageSize = 15;


    public FilteredType() {
        super.realServiceCode = "40000010";
    }

    @Override
    public FilteredType clone() {
        FilteredType cloneObj = null;
        try {
            cloneObj = (FilteredType)super.clone();
            // Both repeated fields are copied as lists; without this the clone and the original
            // would share the same ArrayList objects.
            cloneObj.productIds = BusinessListUtil.cloneList(this.productIds);
            cloneObj.items = BusinessListUtil.cloneList(this.items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if super.clone or a list copy threw.
        return cloneObj;
    }
}
