// Stand-in for the host app's older Application accessor: delegates to ctrip.base.component.CtripBaseApplication.
package ctrip.base.logical.component;

public class CtripBaseApplication {
    public static ctrip.base.component.CtripBaseApplication getInstance() {
        return ctrip.base.component.CtripBaseApplication.getInstance();
    }
}
