// Stand-in for the QC watch SDK: the text elements of a custom watch face.
package com.lanriren.ble.base.communication.bigData;

import java.util.ArrayList;

public class CustomWatchFaceEntity {
    private ArrayList<CustomElement> data = new ArrayList<>();

    public void setData(ArrayList<CustomElement> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }

    public static class CustomElement {
        private int type;
        private int x;
        private int y;
        private int r;
        private int g;
        private int b;

        public void setType(int type) {
            this.type = type;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setR(int r) {
            this.r = r;
        }

        public void setG(int g) {
            this.g = g;
        }

        public void setB(int b) {
            this.b = b;
        }

        @Override
        public String toString() {
            return "type=" + type + " x=" + x + " y=" + y + " rgb=" + r + "," + g + "," + b;
        }
    }
}
