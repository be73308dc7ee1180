// Stand-in for the ZhBracelet watch SDK: the notification listener the app enables.
package com.zjw.zhbraceletsdk.service;

import android.service.notification.NotificationListenerService;

public class NotificationsListenerService extends NotificationListenerService {
}
