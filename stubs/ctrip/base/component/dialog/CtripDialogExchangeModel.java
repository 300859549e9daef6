// Stand-in for the host app's dialog description (built with CtripDialogExchangeModelBuilder).
package ctrip.base.component.dialog;

import java.io.Serializable;

public class CtripDialogExchangeModel implements Serializable {
    public CtripDialogType dialogType;
    public String tag;
    public String dialogTitle;
    public String dialogContext;
    public String postiveText;
    public String negativeText;
    public boolean backable = true;
    public boolean spaceable = true;
    public boolean bussinessCancleable = true;

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogExchangeModel model = new CtripDialogExchangeModel();

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            model.dialogType = dialogType;
            model.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String title) {
            model.dialogTitle = title;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String context) {
            model.dialogContext = context;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String text) {
            model.postiveText = text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String text) {
            model.negativeText = text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            model.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            model.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean cancelable) {
            model.bussinessCancleable = cancelable;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return model;
        }
    }
}
