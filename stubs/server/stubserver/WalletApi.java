// Stand-in for the wallet and charging part of the operator's backend (jweb_autocharge), which can't be had here: balances, top-ups, transactions, mini-pile fees and deals.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Money in fen, energy in Wh. A mini deal freezes the price of its energy (FULL_WH when 0 = until
 * full); the car is plugged in PLUG_MS after the order (status 1 -> 3), then draws POWER_W until
 * its energy is reached or it is stopped; the deal is then settled: the energy's price is charged
 * and the rest of the frozen money given back (nothing drawn: cancelled, 7).
 */
class WalletApi {

	static final long FULL_WH = 20000, PLUG_MS = 10000, POWER_W = 7000;
	private static final String[] DEAL = { "dealId", "dealCode", "dealStatus", "orderTime", "paidAmount",
			"stationName", "degree", "moduleCode" };
	private final StubServer s;
	private final JsonArray piles, transactions, payments;
	final JsonArray deals;

	WalletApi(StubServer s) {
		this.s = s;
		piles = arr(s.seed, "miniPiles");
		deals = arr(s.seed, "deals");
		transactions = arr(s.seed, "transactions");
		payments = arr(s.seed, "payments");
		for (JsonObject d : filter(deals, WalletApi::open)) { // seeded open deals start now
			d.addProperty("startMillis", System.currentTimeMillis());
			d.addProperty("orderTime", now());
		}
		s.route("queryUserBalance.json", p -> ok(lng(s.account.user(p), "balance")));
		s.route("prePayment.json", this::prePayment);
		s.route("alipayNotify.json", this::alipayNotify);
		s.route("listTransactionDetail.json", this::listTransactions);
		s.route("listFeePolicyByModuleCode.json", p -> ok(pile(str(p, "moduleCode")).get("feePolicies")));
		s.route("addMiniDeal.json", p -> ok(addDeal(s.account.user(p), pile(str(p, "moduleCode")), num(p, "maxElectricity", 0))));
		s.route("miniPileOperation.json", this::operate);
		s.route("listChargeDeal.json", this::listDeals);
		s.route("queryLastChargeDeal.json", this::lastDeal);
		s.route("queryChargeDeal.json", p -> ok(pick(shown(deal(num(p, "dealId"))), "dealId", "dealCode", "dealStatus",
				"orderTime", "bookingStartTime", "bookingEndTime", "stationName", "spaceAddress", "degree", "paidAmount", "moduleCode")));
	}

	private JsonObject pile(String moduleCode) {
		return need(piles, "moduleCode", moduleCode, -2001, "该编号不存在");
	}

	private JsonObject deal(long dealId) {
		return advance(need(deals, "dealId", dealId, -5002, "订单不存在"));
	}

	private static JsonObject shown(JsonObject d) {
		if (lng(d, "dealStatus") == -1) {
			throw new Fail(-5002, "订单不存在");
		}
		return d;
	}

	/** An unfinished mini deal. */
	private static boolean open(JsonObject d) {
		long st = lng(d, "dealStatus");
		return (st == 1 || st == 3) && s(d, "moduleCode") != null;
	}

	/** Price in fen of wh on the pile: service (first policy) plus electricity (second). */
	private static long price(JsonObject pile, long wh) {
		double perWh = 0;
		for (int i = 0; i < 2; i++) {
			JsonObject f = pile.getAsJsonArray("feePolicies").get(i).getAsJsonObject();
			perWh += f.get("rate").getAsDouble() / f.get("unit").getAsDouble();
		}
		return (long) Math.ceil(wh * perWh);
	}

	private void addTransaction(JsonObject user, int type, long money, String comment) {
		JsonObject t = new JsonObject();
		t.addProperty("transactionId", nextId(transactions, "transactionId"));
		t.addProperty("userId", lng(user, "userId"));
		t.addProperty("operationType", type);
		t.addProperty("money", money);
		t.addProperty("comment", comment);
		t.addProperty("time", now());
		transactions.add(t);
	}

	/** Runs an open deal up to now, settling it when its energy is reached. */
	private JsonObject advance(JsonObject d) {
		if (open(d) && d.has("startMillis")) {
			long cap = lng(d, "maxElectricity") > 0 ? lng(d, "maxElectricity") : FULL_WH;
			long ms = System.currentTimeMillis() - lng(d, "startMillis") - PLUG_MS;
			long wh = ms < 0 ? 0 : Math.min(cap, ms * POWER_W / 3600000);
			d.addProperty("dealStatus", ms < 0 ? 1 : 3);
			d.addProperty("degree", wh);
			if (wh >= cap) {
				settle(d);
			}
		}
		return d;
	}

	private void settle(JsonObject d) {
		JsonObject user = need(s.account.users, "userId", lng(d, "userId"), -1002, "用户不存在");
		long cost = Math.min(lng(d, "frozen"), price(pile(s(d, "moduleCode")), lng(d, "degree")));
		user.addProperty("balance", lng(user, "balance") + lng(d, "frozen") - cost);
		d.addProperty("paidAmount", cost);
		d.addProperty("dealStatus", lng(d, "degree") > 0 ? 99 : 7);
		if (cost > 0) {
			addTransaction(user, 1, cost, "充电扣费 " + s(d, "stationName"));
		}
	}

	/** Orders a deal on the pile; answers the frozen fen. */
	private long addDeal(JsonObject user, JsonObject pile, long maxWh) {
		long userId = lng(user, "userId");
		String code = s(pile, "moduleCode");
		for (JsonObject d : filter(deals, WalletApi::open)) {
			advance(d);
		}
		if (lng(pile, "status") != 1) {
			throw new Fail(-5001, "该充电桩已离线，下单失败");
		}
		for (JsonObject d : filter(deals, WalletApi::open)) {
			if (code.equals(s(d, "moduleCode")) && lng(d, "userId") != userId) {
				throw new Fail(-2002, "该充电桩正在被他人使用中");
			} else if (code.equals(s(d, "moduleCode"))) {
				throw new Fail(-2003, "订单已创建，请充电");
			} else if (lng(d, "userId") == userId) {
				throw new Fail(-2004, "您的车正在充电中，请勿重复下单");
			}
		}
		long frozen = price(pile, maxWh > 0 ? maxWh : FULL_WH);
		if (lng(user, "balance") < frozen) {
			throw new Fail(-3001, "账户余额不足，本次充电需冻结" + frozen / 100.0 + "元，请先充值");
		}
		user.addProperty("balance", lng(user, "balance") - frozen);
		JsonObject station = s.stations.station(lng(pile, "stationId"));
		JsonObject d = new JsonObject();
		long id = nextId(deals, "dealId");
		d.addProperty("dealId", id);
		d.addProperty("dealCode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
		d.addProperty("userId", userId);
		d.addProperty("moduleCode", code);
		d.addProperty("stationId", lng(station, "stationId"));
		d.addProperty("stationName", s(station, "stationName"));
		d.addProperty("spaceAddress", s(pile, "spaceAddress"));
		d.addProperty("dealStatus", 1);
		d.addProperty("orderTime", now());
		d.addProperty("bookingStartTime", now());
		d.add("bookingEndTime", null);
		d.addProperty("maxElectricity", maxWh);
		d.addProperty("degree", 0);
		d.addProperty("frozen", frozen);
		d.addProperty("paidAmount", frozen);
		d.addProperty("startMillis", System.currentTimeMillis());
		deals.add(d);
		return frozen;
	}

	/** dealId, operation: 0 stops an open deal, 2 orders again on its pile with the same energy. */
	private Answer operate(Map<String, String> p) {
		JsonObject d = deal(num(p, "dealId"));
		long op = num(p, "operation");
		if (op == 0) {
			if (!open(d)) {
				throw new Fail(-5001, "订单已结束");
			}
			settle(d);
			return ok("已断电", pick(d, DEAL));
		} else if (op == 2 && s(d, "moduleCode") != null) {
			JsonObject user = need(s.account.users, "userId", lng(d, "userId"), -1002, "用户不存在");
			return ok(addDeal(user, pile(s(d, "moduleCode")), lng(d, "maxElectricity")));
		}
		throw new Fail(-5001, "不支持的操作");
	}

	/** The user's deals, newest first. */
	private List<JsonObject> dealsOf(JsonObject user) {
		List<JsonObject> mine = filter(deals, d -> lng(d, "userId") == lng(user, "userId"));
		Collections.reverse(mine);
		mine.forEach(this::advance);
		return mine;
	}

	private Answer listDeals(Map<String, String> p) {
		List<JsonObject> mine = dealsOf(s.account.user(p));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : page(mine, num(p, "num", 10), num(p, "page", 1))) {
			out.add(pick(d, DEAL));
		}
		return ok(String.valueOf(mine.size()), out);
	}

	private Answer lastDeal(Map<String, String> p) {
		List<JsonObject> mine = dealsOf(s.account.user(p));
		return mine.isEmpty() ? ok("无订单", null) : ok(pick(mine.get(0), DEAL));
	}

	/** userId, subject, body, totalFee (fen), paymentType 1 Alipay (data = trade number) / 2 WeChat. */
	private Answer prePayment(Map<String, String> p) {
		JsonObject user = s.account.user(p);
		long fee = num(p, "totalFee"), type = num(p, "paymentType");
		if (fee <= 0) {
			throw new Fail(-6001, "充值金额不正确");
		} else if (type != 1 && type != 2) {
			throw new Fail(-6002, "不支持的支付方式");
		}
		JsonObject pay = new JsonObject();
		long id = nextId(payments, "paymentId");
		String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", id);
		pay.addProperty("paymentId", id);
		pay.addProperty("outTradeNo", tradeNo);
		pay.addProperty("userId", lng(user, "userId"));
		pay.addProperty("totalFee", fee);
		pay.addProperty("paymentType", type);
		pay.addProperty("subject", p.get("subject"));
		pay.addProperty("paid", false);
		payments.add(pay);
		if (type == 1) {
			return ok(tradeNo);
		}
		JsonObject wx = new JsonObject();
		wx.addProperty("appId", "wx0000000000000000");
		wx.addProperty("partnerId", "1900000109");
		wx.addProperty("prepayId", "wx" + tradeNo);
		wx.addProperty("packageValue", "Sign=WXPay");
		wx.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
		wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The sign here is an MD5 of the JSON text with no merchant key. WeChat Pay's own MD5 sign
		// is taken over the parameters sorted as key=value pairs joined by &, with the merchant
		// key appended, so WeChat would not accept this one.
		wx.addProperty("sign", md5(wx.toString()).toUpperCase());
		wx.addProperty("paymentId", String.valueOf(id));
		return ok(wx);
	}

	/** The payer's callback: out_trade_no, trade_status; TRADE_SUCCESS / TRADE_FINISHED credits once. */
	private Answer alipayNotify(Map<String, String> p) {
		// The notify is taken on out_trade_no and trade_status alone. Alipay sends its
		// notifications with sign and sign_type, and no signature is checked here.
		JsonObject pay = need(payments, "outTradeNo", str(p, "out_trade_no"), -6003, "支付单不存在");
		String status = str(p, "trade_status");
		if ((status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED")) && !pay.get("paid").getAsBoolean()) {
			JsonObject user = need(s.account.users, "userId", lng(pay, "userId"), -1002, "用户不存在");
			user.addProperty("balance", lng(user, "balance") + lng(pay, "totalFee"));
			pay.addProperty("paid", true);
			addTransaction(user, 2, lng(pay, "totalFee"), lng(pay, "paymentType") == 1 ? "支付宝充值" : "微信充值");
		}
		return ok("success", null);
	}

	/** userId, num, page: newest first; operationType 1 charge / 2 top-up, money in fen; msg = total. */
	private Answer listTransactions(Map<String, String> p) {
		long userId = lng(s.account.user(p), "userId");
		List<JsonObject> mine = filter(transactions, t -> lng(t, "userId") == userId);
		Collections.reverse(mine);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : page(mine, num(p, "num", 10), num(p, "page", 1))) {
			out.add(pick(t, "transactionId", "operationType", "money", "comment", "time"));
		}
		return ok(String.valueOf(mine.size()), out);
	}
}
