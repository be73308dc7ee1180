/*
 * Phases of incoming and outgoing calls, including answered and missed incoming calls.
 */
package sk.evdaro.carneo.Phone.Types;

public enum PhoneCallStatus {
    incomingCallStarted,
    incomingCallAnswer,
    incomingCallEnded,
    incomingCallMissed,
    outgoingCallStarted,
    outgoingCallEnded
}
