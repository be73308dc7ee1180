// Stand-in for the HtSmart watch SDK: a login with an identifier the watch is not bound to.
package com.htsmart.wristband2.exceptions;

public class AuthenticatedException extends Exception {
}
