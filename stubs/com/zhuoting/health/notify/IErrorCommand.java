// Stand-in for the H-Life watch SDK: a frame the parser could not read.
package com.zhuoting.health.notify;

public interface IErrorCommand {
    void onErrorCommand(String commandIdAndKey, int errorType);
}
