// Stand-in for the ZhBracelet watch SDK: a heart rate report (the app reads nothing of it).
package com.zjw.zhbraceletsdk.bean;

public class HeartInfo {
}
