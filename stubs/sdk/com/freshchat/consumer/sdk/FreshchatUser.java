// Stand-in for the Freshchat SDK (a support chat service, not served): the user support talks to.
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    String mFirstName, mLastName, mEmail, mPhoneCountryCode, mPhone;

    FreshchatUser() {
    }

    FreshchatUser(FreshchatUser other) {
        mFirstName = other.mFirstName;
        mLastName = other.mLastName;
        mEmail = other.mEmail;
        mPhoneCountryCode = other.mPhoneCountryCode;
        mPhone = other.mPhone;
    }

    public FreshchatUser setFirstName(String firstName) {
        mFirstName = firstName;
        return this;
    }

    public FreshchatUser setLastName(String lastName) {
        mLastName = lastName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        mEmail = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        mPhoneCountryCode = countryCode;
        mPhone = phone;
        return this;
    }

    @Override
    public String toString() {
        return mFirstName + " " + mLastName + "\n" + mEmail + "\n" + (mPhoneCountryCode == null ? "" : mPhoneCountryCode) + mPhone;
    }
}
