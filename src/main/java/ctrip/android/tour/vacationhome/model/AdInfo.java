/*
 * A serializable holder for three public string lists, each null until a caller assigns it.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdInfo implements Serializable{
	public ArrayList<String> ImageUrlList;//活动图片地址
	public ArrayList<String> ClickUrlList;//活动点击地址
	public ArrayList<String> AdvertisementPositionList;//广告位置
}
