// Stand-in for the ZhBracelet watch SDK: PPG samples of a live measurement.
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class PpgInfo {
    private final List<Double> data;

    public PpgInfo(List<Double> data) {
        this.data = data;
    }

    public List<Double> getPpgData() { return data; }
}
