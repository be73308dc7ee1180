// Stand-in for the platform's hidden telephony interface as phones before Android 9 had it; the app reaches it by reflection there only.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
