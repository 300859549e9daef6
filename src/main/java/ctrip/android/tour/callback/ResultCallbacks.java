/*
 * Defines callbacks that report a success flag with either one object or a list of maps.
 */
package ctrip.android.tour.callback;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ResultCallbacks {

  public interface ObjectCallback{
    void onResult(boolean result,Object data);
  }
  public interface ListCallback{
    void onResult(boolean result,ArrayList<HashMap<String, Object>> data);
  }
}
