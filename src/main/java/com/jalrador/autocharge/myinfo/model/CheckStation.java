package com.jalrador.autocharge.myinfo.model;

import java.util.List;

/**
 * 迷你桩收费策略接口 listFeePolicyByModuleCode.json 的返回: 服务费在前, 电费在后; rate 分 / unit 瓦时
 */
public class CheckStation {
	public int errorCode;
	public String msg;
	public List<FeePolicy> data;

	public static class FeePolicy {
		/**
		 * E.g. rate 50 with unit 1000 is 50 fen per 1000 Wh, that is per kWh.
		 */
		public double rate;
		public double unit;
	}
}
