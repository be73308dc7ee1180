// Stand-in for the Zaldevel watch SDK: FitnessParsing.
package com.zaldevel.ble.parsing;

public class FitnessParsing {
}
