// Stand-in for the host app's map marker: removal only marks it removed.
package ctrip.business.map;

public class CtripMarker {
    public boolean removed;

    public void removeMarker() {
        removed = true;
    }
}
