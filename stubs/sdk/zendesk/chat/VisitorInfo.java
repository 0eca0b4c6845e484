// Stand-in for Zendesk Chat (a support chat service, not served): who the visitor is.
package zendesk.chat;

public final class VisitorInfo {
    private final String mName, mEmail, mPhoneNumber;

    private VisitorInfo(Builder b) {
        mName = b.mName;
        mEmail = b.mEmail;
        mPhoneNumber = b.mPhoneNumber;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public static final class Builder {
        private String mName, mEmail, mPhoneNumber;

        public Builder withName(String name) {
            mName = name;
            return this;
        }

        public Builder withEmail(String email) {
            mEmail = email;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
