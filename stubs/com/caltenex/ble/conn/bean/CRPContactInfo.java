// Stand-in for the CRP watch SDK: one contact stored on the watch.
package com.caltenex.ble.conn.bean;

public class CRPContactInfo {
    private int id;
    private int address;
    private int width;
    private int height;
    private String name;
    private String number;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setAddress(int address) { this.address = address; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setName(String name) { this.name = name; }
    public void setNumber(String number) { this.number = number; }

    @Override
    public String toString() { return "id=" + id + " address=" + address + " " + width + "x" + height + " name=" + name + " number=" + number; }
}
