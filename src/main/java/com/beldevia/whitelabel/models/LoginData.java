/*
 * Holds the signed-in user's id, name, email, phone number, avatar flag, role and token as plain
 * fields with getters and setters. No value is validated or derived, so each one is exactly what
 * was set.
 */
package com.beldevia.whitelabel.models;

/**
 * The signed-in user and the token the verification answer carries.
 */
public class LoginData {

    private String userId;
    private String firstName;
    private String lastName;
    private String token;
    private String email;
    private String phoneNumber;
    /**
     * Only a flag; the image itself is not held here, and the getter is isHasAvatar.
     */
    private boolean hasAvatar;
    /**
     * Integer rather than int, so it can be null; unboxing a null role into an int throws
     * NullPointerException.
     */
    private Integer role;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }
}
