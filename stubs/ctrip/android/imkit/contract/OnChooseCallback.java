// Stand-in for the host app's IM kit (ctrip.android.imkit): callback of the @-member chooser.
package ctrip.android.imkit.contract;

public interface OnChooseCallback {
}
