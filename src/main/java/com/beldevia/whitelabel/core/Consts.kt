/*
 * Holds the app-wide constant keys and codes: notification channel and payload keys, JSON file
 * names, argument and preference keys, and numeric or string codes for screen modes, login and
 * vehicle states, and server responses. Code elsewhere refers to these names so that the code
 * writing a key and the code reading it agree on one string. RegistrationIntentService, for
 * example, reads a message's title under EXTRA_TITLE and stores the title and body in its intent
 * under NOTIFICATION_TITLE and NOTIFICATION_BODY.
 */
package com.beldevia.whitelabel.core

object Consts {

    /**
     * Id of the channel RegistrationIntentService creates in setupChannels and posts its
     * notifications on.
     */
    const val NOTIFICATION_CHANNEL_ID = "notification_channel_id"
    /**
     * Passed to the notification builder's constructor, but setChannelId then replaces it with
     * NOTIFICATION_CHANNEL_ID before the notification is built.
     */
    const val DEFAULT_NOTIFICATION_CHANNEL_ID = "YOUR_GOOGLE_API_KEY"
    const val NOTIFICATION_TITLE = "notification_title"
    const val NOTIFICATION_BODY = "notification_body"
    const val FILE_NAME_VERSION = "version.json"
    const val FILE_NAME_PROFILE = "profile.json"
    const val FILE_NAME_ACTIVERIDE = "active_ride.json"
    const val FILE_NAME_GEO_POSITION = "geoPosition.json"

    /**
     * EXTRA_TITLE is the data-map key RegistrationIntentService reads a push title from; the body
     * is read under the literal "body" instead.
     */
    const val EXTRA_TEXT = "text"
    const val EXTRA_TITLE = "title"
    const val EXTRA_ID = "id"

    const val ARG_IS_CALL = "extra_is_call"
    const val ARG_QR_CODE = "extra_qr_code"
    const val ARG_DURATION = "extra_duration"
    const val ARG_CALORIES = "extra_calories"
    const val ARG_DISTANCE = "extra_distance"
    const val ARG_PAYMENT = "extra_payment"
    const val ARG_END_RIDE_FORCE = "extra_endRideForce"
    const val ARG_VEHICLE_TYPE = "extra_vehicle_type"
    const val ARG_PHONE_NUMBER = "extra_phone_number"
    const val ARG_UPDATE = "extra_update"
    const val ARG_SECOND = "extra_second"
    const val ARG_RIDE_ID = "extra_ride_id"
    const val ARG_QR_BY_CODE = "extra_qr_by_code"
    const val ARG_MEMBERSHIP = "extra_membership"
    const val ARG_UPLOADED_IMAGE_URL = "extra_uploaded_image_url"
    const val ARG_MEMBERSHIP_ID = "extra_membership_id"
    const val ARG_MEMBERSHIP_PRICE = "extra_membership_price"
    const val ARG_MEMBERSHIP_AUTO_RENEW = "extra_auto_renew"
    const val ARG_MEMBERSHIP_DISCOUNTED = "extra_discounted"


    const val PREF_LAST_RIDE_ID = "last_ride_id"
    const val PREF_LAST_RIDE_STATUS = "last_ride_status"
    const val PREF_USER_HAS_AVATAR = "user_has_avatar"
    const val PREF_USER_AVATAR_URL = "user_avatar_url"
    const val PREF_USER_NAME = "user_name"
    const val PREF_USER_EMAIL = "user_email"
    const val PREF_USER_PASSWORD_HASH = "user_password_hash"
    const val PREF_USER_LOGGED_OUT = "user_logged_out"
    const val PREF_USER_TOKEN = "user_token"
    const val PREF_USER_DEVISE_TOKEN = "devise_token"
    const val PREF_USER_ID = "user_id"
    const val PREF_DISTANCE = "extra_distance"
    const val OPEN_INTRODUCTION = "open_introduction"
    const val DATE_FIRST_INTRO = "date_first_intro"

    const val PREF_GOOGLE_PAY_DEFAULT = "is_google_pay_default"
    const val APP_KML_PATH = "kml_path"
    const val APP_VERSION = "app_version"

    const val MODE_INITIAL = 0
    const val MODE_ONGOING_RIDE = 1
    const val MODE_REVIEW_RIDE = 2
    const val MODE_RESERVED_VEHICLE = 4

    const val LOGGED_OUT = 0
    const val LOGGED_IN = 1

    const val STATE_ACTIVE = 5
    const val STATE_FEDBACK = 10
    const val STATE_ALARMED = 15
    const val STATE_LOCKED = 20

    const val MANUAL_CODE = 10258

    const val LOADING_ERROR = 10259

    /**
     * These server codes are kept as strings, so they must be compared with a code held as a
     * string, not as a number.
     */
    const val VEHICLE_IS_UNLOCKED = "1002002"
    const val VEHICLE_GET_CLOSER = "1002005"
    const val INVALID_PARKING_ZONE = "1002015"
    const val USER_IS_BLOCKED = "1000300"
    const val PLAN_HAS_EXPIRED = "1003001"
    const val PLAN_NOT_FOUND = "1001690"
    const val CARD_NOT_ATTACHED = "1005002"
    const val BALANCE_IS_NOT_ENOUGH = "1005001"

    const val INVALID_PARKING_ZONE_END_RIDE = 5
    const val DONE_CODE = 3
}
