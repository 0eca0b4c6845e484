// Stand-in for Zendesk Chat (a support chat service, not served): the visitor and department of
// the next conversation.
package zendesk.chat;

public final class ChatProvidersConfiguration {
    private final VisitorInfo mVisitorInfo;
    private final String mDepartment;

    private ChatProvidersConfiguration(Builder b) {
        mVisitorInfo = b.mVisitorInfo;
        mDepartment = b.mDepartment;
    }

    public static Builder builder() {
        return new Builder();
    }

    public VisitorInfo getVisitorInfo() {
        return mVisitorInfo;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public static final class Builder {
        private VisitorInfo mVisitorInfo;
        private String mDepartment;

        public Builder withVisitorInfo(VisitorInfo visitorInfo) {
            mVisitorInfo = visitorInfo;
            return this;
        }

        public Builder withDepartment(String department) {
            mDepartment = department;
            return this;
        }

        public ChatProvidersConfiguration build() {
            return new ChatProvidersConfiguration(this);
        }
    }
}
