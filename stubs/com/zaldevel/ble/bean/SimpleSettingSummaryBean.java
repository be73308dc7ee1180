// Stand-in for the Zaldevel watch SDK: a summary of settings.
package com.zaldevel.ble.bean;

public class SimpleSettingSummaryBean {

}
