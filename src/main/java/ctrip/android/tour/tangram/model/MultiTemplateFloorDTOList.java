/*
 * Holds one floor's identifier, name, sort value, template id and operate type as a plain
 * serializable bean whose getters return exactly what the matching setters last stored.
 */
package ctrip.android.tour.tangram.model;

import java.io.Serializable;

public class MultiTemplateFloorDTOList implements Serializable {
    /**
     * The int fields read as 0 and the String fields as null until their setters run, and no
     * setter checks or changes its argument.
     */
    private int floorId;
    private String floorName;
    private int sort;
    private int templateId;
    private String operateType;

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }
    public int getFloorId() {
        return floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
    public String getFloorName() {
        return floorName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
    public int getSort() {
        return sort;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
    public int getTemplateId() {
        return templateId;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
    public String getOperateType() {
        return operateType;
    }
}
