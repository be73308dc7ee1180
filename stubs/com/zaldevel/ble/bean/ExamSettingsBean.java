// Stand-in for the Zaldevel watch SDK: ExamSettingsBean.
package com.zaldevel.ble.bean;

public class ExamSettingsBean {
}
