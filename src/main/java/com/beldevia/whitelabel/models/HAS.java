/*
 * Holds a fleet's support contacts as plain strings: two phone numbers, an email, a FAQ address,
 * two chat keys, and one value each for Telegram, WhatsApp, Viber and Messenger. Each field has a
 * plain getter and setter, nothing is checked or reformatted, and any field may stay null. Being
 * Serializable, the whole object can go into a Bundle through putSerializable.
 */
package com.beldevia.whitelabel.models;

import java.io.Serializable;

/**
 * A fleet's help and support contacts; the help screen shows a row for each one that is set.
 */
public class HAS implements Serializable {

    private String supportPhone;
    /**
     * A second number that does not depend on supportPhone; either one can be set without the
     * other.
     */
    private String supportPhone2;
    private String supportEmail;
    /**
     * Stored as given; nothing here parses it as an address.
     */
    private String supportFaqURL;
    private String supportChatKey;
    /**
     * Kept apart from supportChatKey, and each one is read and written on its own.
     */
    private String supportChatKey2;
    private String telegram;
    private String whatsapp;
    private String viber;
    /**
     * Like the other contact fields, it is only a string here and is not interpreted.
     */
    private String messenger;

    public String getSupportPhone() {
        return supportPhone;
    }

    public void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }

    public String getSupportPhone2() {
        return supportPhone2;
    }

    public void setSupportPhone2(String supportPhone2) {
        this.supportPhone2 = supportPhone2;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportFaqURL() {
        return supportFaqURL;
    }

    public void setSupportFaqURL(String supportFaqURL) {
        this.supportFaqURL = supportFaqURL;
    }

    public String getSupportChatKey() {
        return supportChatKey;
    }

    public void setSupportChatKey(String supportChatKey) {
        this.supportChatKey = supportChatKey;
    }

    public String getSupportChatKey2() {
        return supportChatKey2;
    }

    public void setSupportChatKey2(String supportChatKey2) {
        this.supportChatKey2 = supportChatKey2;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getViber() {
        return viber;
    }

    public void setViber(String viber) {
        this.viber = viber;
    }

    public String getMessenger() {
        return messenger;
    }

    public void setMessenger(String messenger) {
        this.messenger = messenger;
    }
}
