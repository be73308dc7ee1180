// Stand-in for the Zaldevel watch SDK: the languages of the watch.
package com.zaldevel.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class LanguageListBean {
    public int defaultLanguageId;
    public int selectLanguageId;
    public List<Integer> languageList = new ArrayList<>();
}
