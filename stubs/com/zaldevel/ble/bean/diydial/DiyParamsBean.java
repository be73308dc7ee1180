// Stand-in for the Zaldevel watch SDK: the resources a DIY watch face is built from (public fields, filled by the app or a test).
package com.zaldevel.ble.bean.diydial;

import android.graphics.Bitmap;

import com.zaldevel.ble.bean.DiyWatchFaceConfigBean;

import java.util.List;

public class DiyParamsBean {
    public String jsonStr;
    public FunctionsResBean functionsResBean;
    public StyleResBean styleResBean;
    public NumberResBean numberResBean;
    public BackgroundResBean backgroundResBean;
    public DiyWatchFaceConfigBean diyWatchFaceConfigBean;

    public String getJsonStr() {
        return jsonStr;
    }

    public FunctionsResBean getFunctionsResBean() {
        return functionsResBean;
    }

    public StyleResBean getStyleResBean() {
        return styleResBean;
    }

    public NumberResBean getNumberResBean() {
        return numberResBean;
    }

    public BackgroundResBean getBackgroundResBean() {
        return backgroundResBean;
    }

    public DiyWatchFaceConfigBean getDiyWatchFaceConfigBean() {
        return diyWatchFaceConfigBean;
    }

    public static class FunctionsResBean {
        public byte[] functionsBin;
        public List<FunctionsBitmapBean> functionsBitmaps;

        public byte[] getFunctionsBin() {
            return functionsBin;
        }

        public List<FunctionsBitmapBean> getFunctionsBitmaps() {
            return functionsBitmaps;
        }

        public static class FunctionsBitmapBean {
            public int function;
            public Bitmap bitmap;

            public int getFunction() {
                return function;
            }

            public Bitmap getBitmap() {
                return bitmap;
            }
        }
    }

    public static class StyleResBean {
        public byte[] styleBin;
        public Bitmap styleBm;

        public byte[] getStyleBin() {
            return styleBin;
        }

        public Bitmap getStyleBm() {
            return styleBm;
        }
    }

    public static class NumberResBean {
        public byte[] numberBin;
        public Bitmap numberBm;
        public String fontName;
        public String locationName;
        public String fontMD5;
        public String locationMD5;
        public int red;
        public int green;
        public int blue;
        private List<ZhDiyDialBean.NumbersBean.LocationInfo.TextInfo> textInfos;

        public byte[] getNumberBin() {
            return numberBin;
        }

        public Bitmap getNumberBm() {
            return numberBm;
        }

        public String getFontName() {
            return fontName;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getFontMD5() {
            return fontMD5;
        }

        public String getLocationMD5() {
            return locationMD5;
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public int getBlue() {
            return blue;
        }

        public List<ZhDiyDialBean.NumbersBean.LocationInfo.TextInfo> getTextInfos() {
            return textInfos;
        }

        public void setTextInfos(List<ZhDiyDialBean.NumbersBean.LocationInfo.TextInfo> textInfos) {
            this.textInfos = textInfos;
        }
    }

    public static class BackgroundResBean {
        public Bitmap background;
        public Bitmap backgroundOverlay;
        public String backgroundOverlayMD5;
        public Bitmap thumbnailBitmap;

        public Bitmap getBackground() {
            return background;
        }

        public Bitmap getBackgroundOverlay() {
            return backgroundOverlay;
        }

        public String getBackgroundOverlayMD5() {
            return backgroundOverlayMD5;
        }

        public Bitmap getThumbnailBitmap() {
            return thumbnailBitmap;
        }
    }
}
