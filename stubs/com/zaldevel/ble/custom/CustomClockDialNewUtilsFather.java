// Stand-in for the Zaldevel watch SDK: the custom-dial builders' base; its name is their log tag.
package com.zaldevel.ble.custom;

class CustomClockDialNewUtilsFather {
}
