// Stand-in for the host app's SOTP sender base class (ctrip.android.basebusiness.sotp.Sender).
package ctrip.android.basebusiness.sotp;

public class Sender {
}
