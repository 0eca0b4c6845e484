package com.beldevia.whitelabel.models;

import java.io.Serializable;

/**
 * A membership plan as the plan list and the profile carry it, with its program (type 10 marks a
 * special plan), whether it can renew itself and whether cards give a discount on it.
 */
public class Plan extends Membership {

    private Program program;
    private boolean autoRenewEnable;
    private boolean discount;

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public boolean isAutoRenewEnable() {
        return autoRenewEnable;
    }

    public void setAutoRenewEnable(boolean autoRenewEnable) {
        this.autoRenewEnable = autoRenewEnable;
    }

    public boolean isDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public static class Program implements Serializable {

        private Integer type;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }
}
