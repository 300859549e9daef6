/*
 * Carries one destination search tag in a public field, null until assigned.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

/**
 * 目的地搜索内容
 */
public class DesListDetail implements Serializable {
    public String SearchTag;

    public DesListDetail() {
    }
}
