// Stand-in for the Zaldevel watch SDK: the notification setting.
package com.zaldevel.ble.bean;

public class NotificationSettingsBean {

}
