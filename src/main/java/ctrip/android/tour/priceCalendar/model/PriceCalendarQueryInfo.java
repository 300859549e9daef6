/*
 * A serializable bean with no logic, only defaults. The three ids and the two crh type fields
 * start at -1, so an unset value can be told apart from 0. Booleans start false, other numbers
 * start at 0, and strings, the month list and the dates start null. Because the object travels as
 * a Serializable extra, every value stored in it must serialize as well.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Query of the price calendar page, parsed from its URL (PriceCalendarUtil.parseQueryInfo) and
 * handed to the activity as the "param" extra.
 */
public class PriceCalendarQueryInfo implements Serializable {
    /**
     * Starts at -1 rather than 0, so an unset product can be told apart from a product with id 0;
     * the two other ids use the same default.
     */
    private int productid = -1;
    private int saleCityId = -1;
    private int departcityid = -1;
    private String startDate;
    private String endDate;
    private String date;
    private boolean vale;
    private boolean tour;
    private String kwd;
    private String addPriceCode;
    private String newFlightCode;
    private String ctm_ref;
    private String pdname;
    private String crhDepartName;
    private String crhDestName;
    /**
     * The crh types default to -1 like the ids, while the crh names default to null.
     */
    private int crhDepartType = -1;
    private int crhDestType = -1;
    private String providerId;
    private boolean multiTravel;
    private boolean multiline;
    private boolean hideInfant;
    /**
     * A plain int that reads 0 when unset; nothing here derives it from the dates.
     */
    private int diffDay;
    /**
     * Held through the List interface, so the list that is stored must itself be Serializable, as
     * ArrayList is, or serializing the query fails.
     */
    private List<String> reqMonths;
    /**
     * Date objects are mutable and are stored and returned by reference. Changing a Date after
     * setCStart or getCStart therefore also changes the value inside this query.
     */
    private Date cStart;
    private Date cEnd;
    private String visitDate;

    public int getProductid() { return productid; }
    public void setProductid(int productid) { this.productid = productid; }
    public int getSaleCityId() { return saleCityId; }
    public void setSaleCityId(int saleCityId) { this.saleCityId = saleCityId; }
    public int getDepartcityid() { return departcityid; }
    public void setDepartcityid(int departcityid) { this.departcityid = departcityid; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public boolean isVale() { return vale; }
    public void setVale(boolean vale) { this.vale = vale; }
    public boolean isTour() { return tour; }
    public void setTour(boolean tour) { this.tour = tour; }
    public String getKwd() { return kwd; }
    public void setKwd(String kwd) { this.kwd = kwd; }
    public String getAddPriceCode() { return addPriceCode; }
    public void setAddPriceCode(String addPriceCode) { this.addPriceCode = addPriceCode; }
    public String getNewFlightCode() { return newFlightCode; }
    public void setNewFlightCode(String newFlightCode) { this.newFlightCode = newFlightCode; }
    public String getCtm_ref() { return ctm_ref; }
    public void setCtm_ref(String ctm_ref) { this.ctm_ref = ctm_ref; }
    public String getPdname() { return pdname; }
    public void setPdname(String pdname) { this.pdname = pdname; }
    public String getCrhDepartName() { return crhDepartName; }
    public void setCrhDepartName(String crhDepartName) { this.crhDepartName = crhDepartName; }
    public String getCrhDestName() { return crhDestName; }
    public void setCrhDestName(String crhDestName) { this.crhDestName = crhDestName; }
    public int getCrhDepartType() { return crhDepartType; }
    public void setCrhDepartType(int crhDepartType) { this.crhDepartType = crhDepartType; }
    public int getCrhDestType() { return crhDestType; }
    public void setCrhDestType(int crhDestType) { this.crhDestType = crhDestType; }
    public String getProviderId() { return providerId; }
    public void setProviderId(String providerId) { this.providerId = providerId; }
    public boolean isMultiTravel() { return multiTravel; }
    public void setMultiTravel(boolean multiTravel) { this.multiTravel = multiTravel; }
    public boolean isMultiline() { return multiline; }
    public void setMultiline(boolean multiline) { this.multiline = multiline; }
    public boolean getHideInfant() { return hideInfant; }
    public void setHideInfant(boolean hideInfant) { this.hideInfant = hideInfant; }
    public int getDiffDay() { return diffDay; }
    public void setDiffDay(int diffDay) { this.diffDay = diffDay; }
    public List<String> getReqMonths() { return reqMonths; }
    public void setReqMonths(List<String> reqMonths) { this.reqMonths = reqMonths; }
    public Date getCStart() { return cStart; }
    public void setCStart(Date cStart) { this.cStart = cStart; }
    public Date getCEnd() { return cEnd; }
    public void setCEnd(Date cEnd) { this.cEnd = cEnd; }
    public String getVisitDate() { return visitDate; }
    public void setVisitDate(String visitDate) { this.visitDate = visitDate; }
}
