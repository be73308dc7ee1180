// Stand-in for the ZhBracelet watch SDK: which notifications go to the watch, kept in the app's preferences.
package com.zjw.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationSetting {
    private final SharedPreferences preferences;

    public NotificationSetting(Context context) {
        preferences = context.getSharedPreferences("zhbracelet_notification", Context.MODE_PRIVATE);
    }

    private void put(String key, boolean on) {
        preferences.edit().putBoolean(key, on).apply();
    }

    public void set_call(boolean on) { put("call", on); }

    public void set_sms(boolean on) { put("sms", on); }

    public void set_qq(boolean on) { put("qq", on); }

    public void set_wx(boolean on) { put("wx", on); }

    public void set_skype(boolean on) { put("skype", on); }

    public void set_whatsapp(boolean on) { put("whatsapp", on); }

    public void set_facebook(boolean on) { put("facebook", on); }

    public void set_linkedin(boolean on) { put("linkedin", on); }

    public void set_twitter(boolean on) { put("twitter", on); }

    public void set_viber(boolean on) { put("viber", on); }

    public void set_line(boolean on) { put("line", on); }
}
