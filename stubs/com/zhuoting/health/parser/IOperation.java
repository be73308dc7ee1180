// Stand-in for the H-Life watch SDK: commands the parser asks the app to send.
package com.zhuoting.health.parser;

public interface IOperation {
    void onDoSynchronizedHistorySport();
    void onDoSynchronizedHistorySleep();
    void onDoSynchronizedHistoryHeartRate();
    void onDoSynchronizedHistoryBloodPressure();
    void onDeleteSport();
    void onDeleteSleep();
    void onDeleteHeartRate();
    void onDeleteBloodPressure();
    void onDoReceiveAllComplete();
}
