// Stand-in for the HtSmart watch SDK: a game installed on the watch.
package com.htsmart.wristband2.bean;

public class GameSpace {

    private final int gameType;
    private final int skinNum;
    private final int binFlag;
    private final int spaceSize;

    public GameSpace(int gameType, int skinNum, int binFlag, int spaceSize) {
        this.gameType = gameType;
        this.skinNum = skinNum;
        this.binFlag = binFlag;
        this.spaceSize = spaceSize;
    }

    public int getGameType() {
        return gameType;
    }

    public int getSkinNum() {
        return skinNum;
    }

    public int getBinFlag() {
        return binFlag;
    }

    public int getSpaceSize() {
        return spaceSize;
    }
}
