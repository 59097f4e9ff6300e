// Stand-in for the maintenance part of the operator's backend (jweb_autocharge), which can't be had here: managing modules, spaces, devices and their bindings.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Managing modules are bound to a station (stationId -1 = to none); spaces belong to a station and
 * a managing module; devices (moduleType 1 pile, 2 lock, 3 detector, 4 camera) belong to a managing
 * module and are bound to a space (spaceId and stationId -1 = free).
 */
class MaintainApi {

	private static final String[] MNG = { "mngKey", "mngId", "status", "stationId" };
	private static final String[] SPACE = { "spaceId", "stationId", "address", "spaceStatus" };
	private static final String[] DEVICE = { "moduleKey", "moduleId", "moduleType", "model", "status", "mngKey",
			"stationId", "spaceId" };
	private static final List<String> EDITABLE = Arrays.asList("address", "spaceStatus");
	private final StubServer s;
	private final JsonArray mngs, spaces, devices;

	MaintainApi(StubServer s) {
		this.s = s;
		mngs = arr(s.seed, "manageModules");
		spaces = arr(s.seed, "spaces");
		devices = arr(s.seed, "devices");
		s.route("listManageModuleByStationId.json", p -> list(mngs, MNG, "stationId", num(p, "stationId"), null, 0));
		s.route("setManageModuleStationId.json", this::bindMng);
		s.route("listChargeSpaceByMngKey.json", p -> list(spaces, SPACE, "mngKey", lng(mng(num(p, "mngKey")), "mngKey"),
				"stationId", num(p, "stationId")));
		s.route("queryChargeSpace.json", p -> ok(pick(space(num(p, "spaceId")), SPACE)));
		s.route("updateSpaceField.json", this::updateSpaceField);
		s.route("listDeviceBySpaceId.json", p -> list(devices, DEVICE, "spaceId", lng(space(num(p, "spaceId")), "spaceId"), null, 0));
		s.route("listDeviceByMngKeyAndType.json", p -> list(devices, DEVICE, "mngKey", num(p, "mngKey"), "moduleType", num(p, "moduleType")));
		s.route("queryDeviceModuleByModuleKey.json", p -> ok(pick(device(num(p, "moduleKey")), DEVICE)));
		s.route("addDeviceRelation.json", this::addDevice);
		s.route("updateDeviceRelation.json", this::updateDevice);
	}

	/** The items whose field equals the value (and field2 value2 when given), as answered; devices by type. */
	private static Answer list(JsonArray a, String[] fields, String field, long value, String field2, long value2) {
		List<JsonObject> found = filter(a, o -> lng(o, field) == value && (field2 == null || lng(o, field2) == value2));
		if (fields == DEVICE) {
			found.sort(Comparator.comparingLong(o -> lng(o, "moduleType")));
		}
		found.replaceAll(o -> pick(o, fields));
		return ok(found);
	}

	private JsonObject mng(long mngKey) {
		return need(mngs, "mngKey", mngKey, -7001, "管理模块不存在");
	}

	private JsonObject space(long spaceId) {
		return need(spaces, "spaceId", spaceId, -7003, "车位不存在");
	}

	private JsonObject device(long moduleKey) {
		return need(devices, "moduleKey", moduleKey, -7004, "设备不存在");
	}

	/** mngKey, stationId (-1 unbinds). */
	private Answer bindMng(Map<String, String> p) {
		JsonObject m = mng(num(p, "mngKey"));
		long stationId = num(p, "stationId");
		if (stationId != -1) {
			s.stations.station(stationId);
		}
		m.addProperty("stationId", stationId);
		return ok(pick(m, MNG));
	}

	/** spaceId, fieldName (address or spaceStatus), fieldValue. */
	private Answer updateSpaceField(Map<String, String> p) {
		JsonObject sp = space(num(p, "spaceId"));
		String name = str(p, "fieldName");
		if (!EDITABLE.contains(name)) {
			throw new Fail(-7008, "字段不可修改: " + name);
		}
		if (name.equals("address")) {
			sp.addProperty(name, str(p, "fieldValue"));
		} else {
			sp.addProperty(name, num(p, "fieldValue"));
		}
		return ok(pick(sp, SPACE));
	}

	/** Binds the device to the space (and its station). */
	private static void bind(JsonObject device, JsonObject space) {
		device.addProperty("spaceId", space == null ? -1 : lng(space, "spaceId"));
		device.addProperty("stationId", space == null ? -1 : lng(space, "stationId"));
	}

	/** The space named by stationId and spaceId. */
	private JsonObject spaceOf(Map<String, String> p) {
		JsonObject sp = space(num(p, "spaceId"));
		if (lng(sp, "stationId") != num(p, "stationId")) {
			throw new Fail(-7003, "车位不在该充电站");
		}
		return sp;
	}

	/** stationId, spaceId, moduleKey: the space must not have a device of that type yet. */
	private Answer addDevice(Map<String, String> p) {
		JsonObject sp = spaceOf(p), dev = device(num(p, "moduleKey"));
		if (!filter(devices, o -> lng(o, "spaceId") == lng(sp, "spaceId") && lng(o, "moduleType") == lng(dev, "moduleType")).isEmpty()) {
			throw new Fail(-7005, "该车位已有同类设备");
		}
		bind(dev, sp);
		return ok(pick(dev, DEVICE));
	}

	/** stationId, spaceId, oldModuleKey (bound there), newModuleKey (same type; taken from where it was). */
	private Answer updateDevice(Map<String, String> p) {
		JsonObject sp = spaceOf(p), old = device(num(p, "oldModuleKey")), dev = device(num(p, "newModuleKey"));
		if (lng(old, "spaceId") != lng(sp, "spaceId")) {
			throw new Fail(-7006, "原设备不在该车位");
		} else if (lng(old, "moduleType") != lng(dev, "moduleType")) {
			throw new Fail(-7007, "设备类型不同");
		}
		bind(old, null);
		bind(dev, sp);
		return ok(pick(dev, DEVICE));
	}
}
