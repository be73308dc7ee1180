// Stand-in for the Zaldevel watch SDK: SportParsing.
package com.zaldevel.ble.parsing;

public class SportParsing {
}
