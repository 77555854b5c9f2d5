/*
 * Builds analytics payloads as EventParams and hands them to EventManager with an event ID,
 * logging each one first. reportDeviceInfo nests system, hardware and software details under one
 * commonParam event. reportItemShow records a drawer or dialog being shown. toJsonObject turns a
 * plain map into params for callers such as UiEventReporter.
 */
package unnamed

import android.content.Context
import android.os.Environment

fun sendEvent(eventId: String, jsonObject: EventParams) {

  DebugLog.debug(EventManager.getInstance(), "eventId : $eventId == $jsonObject")

  EventManager.getInstance().reportEvent(eventId, jsonObject)
}

fun reportDeviceInfo(context: Context) {
  val jsonObject = EventParams().apply {
    put("action", "commonParam")
  }
  val systemInfo = EventParams().apply {
    put("gaid", SystemInfo.getDeviceId(context))
    put("utdid", SystemInfo.getDeviceUuid(context))
    put("is_google_frame", AdvertisingIdHelper.isPlayServicesAvailable(context))
    put("storage_access", SystemInfo.hasStoragePermission(context))
    // Storage sizes are byte counts sent as strings, or null when external storage is unavailable.
    put("storage", if (SystemInfo.isExternalStorageAvailable) Environment.getExternalStorageDirectory().totalSpace.toString() else null)
    put("storage_free_space", if (SystemInfo.isExternalStorageAvailable) Environment.getExternalStorageDirectory().freeSpace.toString() else null)
    put("os_brand", null as String?)
    put("os_name", SystemInfo.getPlatform())
    put("os_version", SystemInfo.osVersion)
    put("sdk_ver", SystemInfo.sdkVersion)
    put("time_zone", SystemInfo.timeZone)
    put("lang_device", SystemInfo.getLanguage(context))
    put("baseband_ver", SystemInfo.getBasebandVersion())
    put("kernel_ver", SystemInfo.kernelVersion)
    put("is_simulator", SystemInfo.isEmulator(context))
    put("is_debug", SystemInfo.isDebuggable(context))
    // The device is marked rooted when the secure flag reads 0 or an su binary is found; either
    // condition alone is enough.
    put("is_root", SystemInfo.getSecureFlag() == 0 || SystemInfo.hasSuBinary())
    put("battery", SystemInfo.getDeviceSerial(context))
  }

  val hardWareInfo = EventParams().apply {
    put("resolution", DeviceInfo.getResolution(context))
    put("dpi", DeviceInfo.getDensityDpi(context))
    put("cpuinfo", DeviceInfo.getCpuHardware())
    put("memroy", DeviceInfo.getTotalMemory(context))
    put("model", DeviceInfo.getModel())
    put("build_no", DeviceInfo.getBoard())
    put("finger_print", DeviceInfo.getFingerprint())
    // Sensor names are joined by List.toString, giving for example [Accelerometer, Gyroscope]; a
    // null sensor list becomes the text null.
    put("sensor", DeviceInfo.getSensorList(context)?.map { it?.name }.toString())
    put("manufacturer", DeviceInfo.getManufacturer())
    put("vendor", DeviceInfo.getVendor())
  }

  val softInfo = EventParams().apply {
    put("network_type", NetworkHelper.getNetworkType(context))
    put("wifi_rssi", NetworkHelper.getWifiSignalStrength(context))
    put("is_using_vpn", NetworkHelper.hasVpn())
    put("is_networking_roaming", NetworkHelper.isRoaming(context))
    put("is_sim_card", NetworkHelper.hasSimCard(context))
    put("carrier", NetworkHelper.getIsp(context))
    put("mnc", NetworkHelper.getSimOperator(context))
    put("mcc", NetworkHelper.getSimCountryIso(context))
    put("channel", NetworkHelper.getChannel(context))
    put("gms_verison", NetworkHelper.getGmsVersion(context))
    put("fb_version", NetworkHelper.getFacebookVersion(context))
    put("gp_version", NetworkHelper.getPlayStoreVersion(context))
    put("wa_version", NetworkHelper.getWhatsAppVersion(context))
    // The network type is sent twice, under network_type and under networkType.
    put("networkType", NetworkHelper.getNetworkType(context))
  }

  // The three groups are added as nested objects only after each has been fully built.
  jsonObject.apply {
    put("systemInfo", systemInfo)
    put("hardWareInfo", hardWareInfo)
    put("softInfo", softInfo)
  }

  DebugLog.debug(EventManager.getInstance(), "eventId : 10010 == $jsonObject")

  // Device info and item-show events share ID 10010 and are told apart by their action.
  EventManager.getInstance().reportEvent("10010", jsonObject)
}

fun reportItemShow(itemType: ItemDisplayType, itemName: String) {
  val jsonObject = EventParams().apply {
    put("action", "itemShow")
    put("itemType", itemType.name)
    put("itemName", itemName)
  }

  DebugLog.debug(EventManager.getInstance(), "eventId : 10010 == $jsonObject")

  EventManager.getInstance().reportEvent("10010", jsonObject)
}

/**
 * Only Boolean, Number, String and Char values are copied; null values and any other type are
 * dropped, so a map of a to 1, b to null and c to a list yields just a = 1.
 */
fun toJsonObject(params: Map<String, *>): EventParams {
  val jsonObject = EventParams()
  params.keys.forEach {
    if (params[it] != null) {
      when (params[it]) {
        is Boolean -> jsonObject.put(it, params[it] as Boolean)
        is Number -> jsonObject.put(it, params[it] as Number)
        is String -> jsonObject.put(it, params[it] as String)
        is Char -> jsonObject.put(it, params[it] as Char)
      }
    }
  }
  return jsonObject
}
