// Stand-in for the Zaldevel watch SDK: a DIY watch face's description, read from its JSON with Gson.
package com.zaldevel.ble.bean.diydial;

import java.util.List;

public class ZhDiyDialBean {
    private String id;
    private String watchName;
    private int watchVersion;
    // Sizes and offset as "WIDTHxHEIGHT", e.g. "466x466".
    private String dpi;
    private String thumbnailDpi;
    private String thumbnailOffset;
    private List<NumbersBean> time;
    private ComplexBean complex;

    public String getId() {
        return id;
    }

    public String getWatchName() {
        return watchName;
    }

    public int getWatchVersion() {
        return watchVersion;
    }

    public String getDpi() {
        return dpi;
    }

    public String getThumbnailDpi() {
        return thumbnailDpi;
    }

    public String getThumbnailOffset() {
        return thumbnailOffset;
    }

    public List<NumbersBean> getTime() {
        return time;
    }

    public ComplexBean getComplex() {
        return complex;
    }

    public int[] getDiyDialWH() {
        return splitWH(dpi);
    }

    public int[] getDiyThumbnailWH() {
        return splitWH(thumbnailDpi);
    }

    public int[] getDiyDialPreviewOffsetWH() {
        return splitWH(thumbnailOffset);
    }

    private static int[] splitWH(String value) {
        String[] parts = value.trim().toLowerCase().split("x");
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
    }

    public static class NumbersBean {
        private String fontsName;
        private List<LocationInfo> locationInfos;

        public String getFontsName() {
            return fontsName;
        }

        public List<LocationInfo> getLocationInfos() {
            return locationInfos;
        }

        public static class LocationInfo {
            private String locationName;
            private List<TextInfo> textInfos;

            public String getLocationName() {
                return locationName;
            }

            public List<TextInfo> getTextInfos() {
                return textInfos;
            }

            // Where the number bin holds each value, and the value to write there.
            public static class TextInfo {
                private int colorAddr;
                private int leftAddr;
                private int leftValue;
                private int topAddr;
                private int topValue;
                private int isDisableAddr;
                private int isDisableValue;

                public int getColorAddr() {
                    return colorAddr;
                }

                public int getLeftAddr() {
                    return leftAddr;
                }

                public int getLeftValue() {
                    return leftValue;
                }

                public int getTopAddr() {
                    return topAddr;
                }

                public int getTopValue() {
                    return topValue;
                }

                public int getIsDisableAddr() {
                    return isDisableAddr;
                }

                public int getIsDisableValue() {
                    return isDisableValue;
                }
            }
        }
    }

    public static class ComplexBean {
        private List<InfosBean> infos;

        public List<InfosBean> getInfos() {
            return infos;
        }

        public static class InfosBean {
            private String location;
            private List<DetailBean> detail;

            public String getLocation() {
                return location;
            }

            public List<DetailBean> getDetail() {
                return detail;
            }

            public static class DetailBean {
                private String typeName;
                private boolean isDefault;
                private int pointX;
                private int pointY;

                public String getTypeName() {
                    return typeName;
                }

                public boolean isDefault() {
                    return isDefault;
                }

                public int getPointX() {
                    return pointX;
                }

                public int getPointY() {
                    return pointY;
                }
            }
        }
    }
}
