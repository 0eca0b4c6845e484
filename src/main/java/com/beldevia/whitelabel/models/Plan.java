package com.beldevia.whitelabel.models;

import java.io.Serializable;

/**
 * A membership plan as the plan list and the profile carry it, with its program (type 10 marks a
 * special plan) and whether it can renew itself.
 */
public class Plan extends Membership {

    private Program program;
    private boolean autoRenewEnable;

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
