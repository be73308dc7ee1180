// Stand-in for the ZhBracelet watch SDK: the user's body data the app writes.
package com.zjw.zhbraceletsdk.bean;

public class UserInfo {
    private final int height;
    private final int weight;
    private final int age;
    private final boolean female;

    public UserInfo(int height, int weight, int age, boolean female) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.female = female;
    }

    @Override
    public String toString() {
        return "height=" + height + " weight=" + weight + " age=" + age + " female=" + female;
    }
}
