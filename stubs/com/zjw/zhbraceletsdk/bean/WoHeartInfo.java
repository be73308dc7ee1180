// Stand-in for the ZhBracelet watch SDK: a continuous heart rate report (the app reads nothing of it).
package com.zjw.zhbraceletsdk.bean;

public class WoHeartInfo {
}
