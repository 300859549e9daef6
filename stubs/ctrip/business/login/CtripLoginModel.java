// Stand-in for the host app's sign-in request model and its builder.
package ctrip.business.login;

public class CtripLoginModel {
    public final int loginType;
    public final String source;
    public final boolean showMember;

    private CtripLoginModel(LoginModelBuilder b) {
        this.loginType = b.loginType;
        this.source = b.source;
        this.showMember = b.showMember;
    }

    public static class LoginModelBuilder {
        private final int loginType;
        private final String source;
        private boolean showMember = true;

        public LoginModelBuilder(int loginType) {
            this(loginType, null);
        }

        public LoginModelBuilder(int loginType, String source) {
            this.loginType = loginType;
            this.source = source;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean show) {
            this.showMember = show;
            return this;
        }

        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }
    }
}
