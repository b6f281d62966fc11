package com.teldaro.virtualcall.config;

/**
 * Names of the stored preferences that more than one screen reads or writes.
 */
public final class PrefKeys {
    public static final String WX_APP_ID = "wx0000000000000000";

    public static final String KEY_CALL_SET = "call_set";
    public static final String KEY_SHORTCUT_SECONDS = "shortcut_seconds";
    public static final String KEY_CALL_TIME = "call_time";
    public static final String KEY_ADDRESS_PROVINCE = "address_province";
    public static final String KEY_ADDRESS_CITY = "address_city";
    /** Home and the call screen keep one call state under this key. */
    public static final String KEY_CALL_STATE = "call_state";
    public static final String CALL_STATE = KEY_CALL_STATE;
    public static final String RINGING = "ringing";
    public static final String CONTACT_NAME = "contact_name";
    public static final String CONTACT_NUMBER = "contact_number";
    public static final String RING_ENABLED = "ring_enabled";
    public static final String VIBRATE_ENABLED = "vibrate_enabled";
    public static final String REPEAT_COUNT = "repeat_count";
    public static final String REPEAT_COUNT_LEFT = "repeat_count_left";
    public static final String REPEAT_INTERVAL = "repeat_interval";
    public static final String REPEAT_ENABLED = "repeat_enabled";

    private PrefKeys() {
    }
}
