// Stand-in for Zendesk Chat (a support chat service, not served): how the conversation screen
// starts.
package zendesk.chat;

public final class ChatConfiguration {
    public final boolean agentAvailabilityEnabled;
    public final boolean preChatFormEnabled;

    private ChatConfiguration(Builder builder) {
        agentAvailabilityEnabled = builder.mAgentAvailability;
        preChatFormEnabled = builder.mPreChatForm;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mAgentAvailability = true;
        private boolean mPreChatForm = true;

        public Builder withAgentAvailabilityEnabled(boolean enabled) {
            mAgentAvailability = enabled;
            return this;
        }

        public Builder withPreChatFormEnabled(boolean enabled) {
            mPreChatForm = enabled;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
