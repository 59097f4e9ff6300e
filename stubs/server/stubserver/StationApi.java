// Stand-in for the station part of the operator's backend (jweb_autocharge), which can't be had here: station lists by key and distance, one station.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stations with coordinates (strings, as the app's ChargeStationVO keeps them). */
class StationApi {

	private static final String[] FIELDS = { "stationId", "stationCode", "stationName", "address", "distance",
			"longitude", "latitude", "tel", "owner", "ext", "stationReleaseStatus", "bookingFlag", "spaceCount",
			"lastUpdateTime", "meshCount", "miniPileCount", "feeSetId", "partnerName", "feeSetName",
			"manageModuleCount", "partnerID" };
	private final StubServer s;
	final JsonArray stations;

	StationApi(StubServer s) {
		this.s = s;
		stations = arr(s.seed, "stations");
		s.route("listChargeStation.json", p -> list(p));
		s.route("queryChargeStation.json", p -> ok(view(station(num(p, "stationId")), null)));
	}

	JsonObject station(long stationId) {
		return need(stations, "stationId", stationId, -2101, "充电站不存在");
	}

	/** The station as answered: live pile and managing-module counts, distance when a point is given. */
	private JsonObject view(JsonObject st, double[] from) {
		JsonObject v = pick(st, FIELDS);
		long id = lng(st, "stationId");
		v.addProperty("miniPileCount", filter(arr(s.seed, "miniPiles"), m -> lng(m, "stationId") == id).size());
		v.addProperty("manageModuleCount", filter(arr(s.seed, "manageModules"), m -> lng(m, "stationId") == id).size());
		if (from != null) {
			v.addProperty("distance", String.valueOf(distance(st, from)));
		}
		return v;
	}

	/** Whole metres on the sphere from the point {latitude, longitude} to the station. */
	private static long distance(JsonObject st, double[] from) {
		double la1 = Math.toRadians(from[0]), la2 = Math.toRadians(Double.parseDouble(s(st, "latitude")));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(s(st, "longitude")) - from[1]);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** num, page, key (in name or address), latitude + longitude (sort nearest first); msg = total. */
	private Answer list(Map<String, String> p) {
		String key = p.get("key") == null ? "" : p.get("key").trim().toLowerCase(Locale.ROOT);
		double[] from = null;
		if (p.get("latitude") != null && p.get("longitude") != null) {
			try {
				from = new double[] { Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")) };
			} catch (NumberFormatException e) {
				throw new Fail(-1, "参数错误 latitude/longitude");
			}
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject st : filter(stations, st -> (s(st, "stationName") + " " + s(st, "address"))
				.toLowerCase(Locale.ROOT).contains(key))) {
			found.add(view(st, from));
		}
		if (from != null) {
			found.sort(Comparator.comparingLong(v -> Long.parseLong(s(v, "distance"))));
		}
		return ok(String.valueOf(found.size()), page(found, num(p, "num", 10), num(p, "page", 1)));
	}
}
