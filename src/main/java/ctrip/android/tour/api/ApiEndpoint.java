/*
 * Holds three URLs for one service, one each for the QA, UAT and online environments.
 */
package ctrip.android.tour.api;

public class ApiEndpoint {
  public String qaUrl;
  public String uatUrl;
  public String onlineUrl;

  public ApiEndpoint(String qaUrl, String uatUrl, String onlineUrl) {
    this.qaUrl = qaUrl;
    this.uatUrl = uatUrl;
    this.onlineUrl = onlineUrl;
  }
}
