// Stand-in for the host app's old IM SDK (com.ctrip.im): base of all message bodies.
package com.ctrip.im.model;

public class CTChatMessageContent {
}
