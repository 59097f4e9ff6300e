// Stand-in for the account part of the operator's backend (jweb_autocharge), which can't be had here: users, SMS codes, logins, passwords, cities, app version.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/** Users with MD5 passwords and balances in fen; SMS codes are "sent" by printing them. */
class AccountApi {

	private static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
	private final StubServer s;
	private final SecureRandom random = new SecureRandom();
	final JsonArray users;
	private final JsonArray cities;

	AccountApi(StubServer s) {
		this.s = s;
		users = arr(s.seed, "users");
		cities = arr(s.seed, "cities");
		s.route("login.json", this::login);
		s.route("getSmsCode.json", this::getSmsCode);
		s.route("register.json", this::register);
		s.route("resetPassword.json", this::resetPassword);
		s.route("setPassword.json", this::setPassword);
		s.route("queryUserInfoDetail.json", p -> ok(pick(user(p), "userId", "mobile", "name", "cityId", "cityName")));
		s.route("city/getHotCity.json", p -> ok(cities));
		s.route("setCity.json", this::setCity);
		s.route("getLatestAppVersion.json", p -> ok(s.seed.get("appVersion")));
	}

	/** The user named by the parameter userId. */
	JsonObject user(Map<String, String> p) {
		return need(users, "userId", num(p, "userId"), -1002, "用户不存在");
	}

	/** A password as stored: an MD5 is kept as sent, plain text is hashed. */
	private static String stored(String passwd) {
		return passwd.matches("[0-9a-f]{32}") ? passwd : md5(passwd);
	}

	private static boolean matches(JsonObject user, String passwd) {
		String md5 = s(user, "passwd");
		return md5.equals(passwd) || md5.equals(md5(passwd));
	}

	private Answer login(Map<String, String> p) {
		JsonObject u = find(users, "mobile", str(p, "mobile"));
		if (u == null || !matches(u, str(p, "passwd"))) {
			throw new Fail(-1003, "用户名或密码不正确");
		}
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		u.addProperty("expireTime", System.currentTimeMillis() + TOKEN_LIFE);
		return ok(pick(u, "userId", "token", "expireTime"));
	}

	private Answer getSmsCode(Map<String, String> p) {
		String mobile = str(p, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail(-4001, "手机号码不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		s.smsCodes.put(mobile, code);
		System.out.println("[stub SMS] to " + mobile + ": 您的验证码是 " + code);
		return ok("验证码已发送", null);
	}

	/** Checks and uses up the code last sent to the number. */
	private void useSmsCode(String mobile, String code) {
		if (!code.equals(s.smsCodes.get(mobile))) {
			throw new Fail(-4002, "短信验证码错误");
		}
		s.smsCodes.remove(mobile);
	}

	private Answer register(Map<String, String> p) {
		String mobile = p.get("mobile") == null ? "" : p.get("mobile").trim();
		String passwd = p.get("passwd") == null ? "" : p.get("passwd").trim();
		if (!mobile.matches("1\\d{10}") || passwd.isEmpty()) {
			throw new Fail(-1003, "用户名或密码不正确");
		}
		if (find(users, "mobile", mobile) != null) {
			throw new Fail(-1001, "该手机号已经被注册");
		}
		useSmsCode(mobile, str(p, "smsCode"));
		JsonObject u = new JsonObject();
		u.addProperty("userId", nextId(users, "userId"));
		u.addProperty("mobile", mobile);
		u.addProperty("passwd", stored(passwd));
		u.addProperty("name", mobile);
		u.add("cityId", null);
		u.add("cityName", null);
		u.addProperty("balance", 0);
		users.add(u);
		return ok("注册成功", pick(u, "userId"));
	}

	private Answer resetPassword(Map<String, String> p) {
		JsonObject u = need(users, "mobile", str(p, "mobile"), -1002, "用户不存在");
		String passwd = str(p, "passwd");
		useSmsCode(s(u, "mobile"), str(p, "smsCode"));
		u.addProperty("passwd", stored(passwd));
		return ok("密码已重置", null);
	}

	private Answer setPassword(Map<String, String> p) {
		JsonObject u = user(p);
		String newPasswd = str(p, "newPasswd");
		if (!matches(u, str(p, "oldPasswd"))) {
			throw new Fail(-1003, "原密码不正确");
		}
		u.addProperty("passwd", stored(newPasswd));
		return ok("密码已修改", null);
	}

	private Answer setCity(Map<String, String> p) {
		JsonObject u = user(p);
		String name = str(p, "cityName");
		u.addProperty("cityName", name);
		u.addProperty("cityId", num(p, "cityId", -1));
		return ok(pick(u, "userId", "cityId", "cityName"));
	}
}
