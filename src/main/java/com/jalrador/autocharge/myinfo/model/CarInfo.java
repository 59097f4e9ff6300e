package com.jalrador.autocharge.myinfo.model;

/**
 * 车型信息
 */
public class CarInfo {
}
