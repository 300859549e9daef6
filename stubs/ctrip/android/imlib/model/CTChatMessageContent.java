// Stand-in for the host app's IM SDK (ctrip.android.imlib): base of all message bodies.
package ctrip.android.imlib.model;

public class CTChatMessageContent implements java.io.Serializable {
}
