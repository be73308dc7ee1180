// Stand-in for the Zaldevel watch SDK: a DIY watch face's configuration and the files it last received.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.WatchFaceProtos;

import java.util.List;

public class DiyWatchFaceConfigBean {
    private String id;
    private int ruleCount;
    private boolean allFiles;
    private boolean notNeedFile;
    private List<FunctionsConfig> functionsConfigs;
    private WatchFaceFileConfig functionsFileConfig;
    private WatchFaceFileConfig numberFileConfig;
    private WatchFaceFileConfig pointerFileConfig;
    private WatchFaceFileConfig backgroundFileConfig;
    private WatchFaceFileConfig previewFileConfig;

    public DiyWatchFaceConfigBean() {
    }

    // The configuration the watch reports; its message carries no fields, so the bean starts empty.
    public DiyWatchFaceConfigBean(WatchFaceProtos.SEWatchFaceConfig config) {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRuleCount(int ruleCount) {
        this.ruleCount = ruleCount;
    }

    public void setAllFiles(boolean allFiles) {
        this.allFiles = allFiles;
    }

    public boolean isNotNeedFile() {
        return notNeedFile;
    }

    public void setNotNeedFile(boolean notNeedFile) {
        this.notNeedFile = notNeedFile;
    }

    public List<FunctionsConfig> getFunctionsConfigs() {
        return functionsConfigs;
    }

    public void setFunctionsConfigs(List<FunctionsConfig> functionsConfigs) {
        this.functionsConfigs = functionsConfigs;
    }

    public WatchFaceFileConfig getFunctionsFileConfig() {
        return functionsFileConfig;
    }

    public void setFunctionsFileConfig(WatchFaceFileConfig functionsFileConfig) {
        this.functionsFileConfig = functionsFileConfig;
    }

    public WatchFaceFileConfig getNumberFileConfig() {
        return numberFileConfig;
    }

    public void setNumberFileConfig(WatchFaceFileConfig numberFileConfig) {
        this.numberFileConfig = numberFileConfig;
    }

    public WatchFaceFileConfig getPointerFileConfig() {
        return pointerFileConfig;
    }

    public void setPointerFileConfig(WatchFaceFileConfig pointerFileConfig) {
        this.pointerFileConfig = pointerFileConfig;
    }

    public WatchFaceFileConfig getBackgroundFileConfig() {
        return backgroundFileConfig;
    }

    public void setBackgroundFileConfig(WatchFaceFileConfig backgroundFileConfig) {
        this.backgroundFileConfig = backgroundFileConfig;
    }

    public WatchFaceFileConfig getPreviewFileConfig() {
        return previewFileConfig;
    }

    public void setPreviewFileConfig(WatchFaceFileConfig previewFileConfig) {
        this.previewFileConfig = previewFileConfig;
    }

    @Override
    public String toString() {
        return "DiyWatchFaceConfigBean{id='" + id + "', ruleCount=" + ruleCount + ", allFiles=" + allFiles
                + ", notNeedFile=" + notNeedFile + "}";
    }

    public static class FunctionsConfig {
        private int position;
        private int typeChoose;
        private List<FunctionsConfigType> functionsConfigTypes;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getTypeChoose() {
            return typeChoose;
        }

        public void setTypeChoose(int typeChoose) {
            this.typeChoose = typeChoose;
        }

        public List<FunctionsConfigType> getFunctionsConfigTypes() {
            return functionsConfigTypes;
        }

        public void setFunctionsConfigTypes(List<FunctionsConfigType> functionsConfigTypes) {
            this.functionsConfigTypes = functionsConfigTypes;
        }

        public static class FunctionsConfigType {
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    public static class WatchFaceFileConfig {
        private int watchFaceNumber;
        private int usedFileNumber;
        private List<WatchFaceFile> watchFaceFiles;

        public void setWatchFaceNumber(int watchFaceNumber) {
            this.watchFaceNumber = watchFaceNumber;
        }

        public int getUsedFileNumber() {
            return usedFileNumber;
        }

        public void setUsedFileNumber(int usedFileNumber) {
            this.usedFileNumber = usedFileNumber;
        }

        public List<WatchFaceFile> getWatchFaceFiles() {
            return watchFaceFiles;
        }

        public void setWatchFaceFiles(List<WatchFaceFile> watchFaceFiles) {
            this.watchFaceFiles = watchFaceFiles;
        }

        // Hashes are hex strings; "" until a file is recorded.
        public static class WatchFaceFile {
            private int fileNumber;
            private int fileSize;
            private String fileMd5 = "";
            private String backgroundOverlayMd5 = "";
            private String numberFontMd5 = "";
            private String numberLocationMd5 = "";
            private String numberColorHex = "";

            public int getFileNumber() {
                return fileNumber;
            }

            public void setFileNumber(int fileNumber) {
                this.fileNumber = fileNumber;
            }

            public void setFileSize(int fileSize) {
                this.fileSize = fileSize;
            }

            public String getFileMd5() {
                return fileMd5;
            }

            public void setFileMd5(String fileMd5) {
                this.fileMd5 = fileMd5;
            }

            public String getBackgroundOverlayMd5() {
                return backgroundOverlayMd5;
            }

            public void setBackgroundOverlayMd5(String backgroundOverlayMd5) {
                this.backgroundOverlayMd5 = backgroundOverlayMd5;
            }

            public void setNumberFontMd5(String numberFontMd5) {
                this.numberFontMd5 = numberFontMd5;
            }

            public void setNumberLocationMd5(String numberLocationMd5) {
                this.numberLocationMd5 = numberLocationMd5;
            }

            public void setNumberColorHex(String numberColorHex) {
                this.numberColorHex = numberColorHex;
            }
        }
    }
}
