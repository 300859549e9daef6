/*
 * Plain mutable holder for the current and located city id and name.
 */
package ctrip.android.tour.viewmodel.vacationhome;

public class CityRef {
	//当前记录的城市id
	public int cityId;
	//当前记录的城市名称
	public String cityName;
	//当前定位到的城市id
	public int locateCityId;
	//当前定位到的城市名称
	public String locateCityName;
}
