// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options the
// stand-in LocationClient honours (scan span, address) and those it only records.
package com.baidu.location;

public class LocationClientOption {
    private boolean isNeedAddress;
    private int scanSpan;

    /** The stand-in reads Android's GPS provider in any case. */
    public void setOpenGps(boolean openGps) {
    }

    /** Fixes are passed on in the coordinates Android gives. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    /** Milliseconds between fixes; below 1000 (as in Baidu's SDK) one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
