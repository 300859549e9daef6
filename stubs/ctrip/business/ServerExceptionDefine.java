// Stand-in for the host app's server error messages by code (one generic message with the code).
package ctrip.business;

public class ServerExceptionDefine {
    public static String getExceptionMsg(int code) {
        return "服务暂不可用(" + code + ")";
    }
}
