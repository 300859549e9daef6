// Stand-in for the host app's side menu (only its item click callback is used).
package ctrip.base.ui.sidebar;

public class CtripSideBar {
    public interface SideItemClickEvent {
        void navigateTo(String tag);
    }
}
