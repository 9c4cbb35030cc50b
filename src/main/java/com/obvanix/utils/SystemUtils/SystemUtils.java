/*
 * Produces a device identifier and keeps it stable across calls. getDeviceId takes a legacy path
 * when the configured app key equals one fixed key, and the newer path otherwise. The legacy path
 * reads "DeviceId_SP", then tries the Wi-Fi MAC, IMEI and SIM serial in turn, saving the first
 * non-empty one. The newer path reads preference file "pd_deviceID", then the external
 * "pd_deviceid" file. Only when both are empty does it build an ID from MAC, IMEI, SIM serial and
 * Android ID, writing it to both stores. isDeviceIDEmpty decides emptiness for every preference
 * read.
 */
package com.obvanix.utils.SystemUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvanix.utils.LogUtils.PDLog;

import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Properties;
import java.util.Random;

public class SystemUtils {
    private static final String SP_FILE_NAME = "pd_deviceID";
    private static final String SP_KEY_NAME = "deviceID";
    /**
     * The control character with code 2 joins the parts of a composed ID, and isDeviceIDEmpty
     * splits on it later.
     */
    private static final char SEPARATOR = '\2';
    private static final String KEY = "cymgdeviceid";

    public static String getDeviceId(Context context) {
        String qqhkey = "1448278612076";
        String deviceId = null;

        String appkey = SystemInfo.getInstance().getAppkey();
        // Only an exact match with qqhkey selects the legacy path; any other app key, including an
        // empty one, uses the newer path.
        if (appkey.equals(qqhkey)) {
            deviceId = getoldDeviceId(context);
        } else {
            deviceId = getNewDeviceId(context);
        }

        return deviceId;
    }

    /**
     * Writes to the legacy preference file only. commit writes synchronously, unlike the apply
     * calls used for "pd_deviceID", so the value is on disk before this returns. The value is
     * stored without any emptiness check.
     */
    public static void updateDeviceId(String Device_id, Context context) {
        SharedPreferences sp = context.getSharedPreferences("DeviceId_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("DeviceId", Device_id);
        editor.commit();
        PDLog.d("update deviceid : " + Device_id);
    }

    /**
     * Loads common.properties from the app's assets on every call. A missing key, an empty value,
     * a missing asset or any read error all yield null, and try-with-resources closes the stream
     * on every path.
     */
    public static String getCommPro(Context context, String key) {
        Properties pro = new Properties();
        try (InputStream is = context.getAssets().open("common.properties")) {
            if (is == null) {
                return null;
            } else {
                pro.load(is);
                String ret = pro.getProperty(key);
                return TextUtils.isEmpty(ret) ? null : ret;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String getoldDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DeviceId_SP", Context.MODE_PRIVATE);
        String DeviceId_SP = sp.getString("DeviceId", null);

        // A stored value that contains only separators also counts as missing here.
        if (isDeviceIDEmpty(DeviceId_SP)) {

            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                String wifiMac = info.getMacAddress();

                // The fixed value that stands for a withheld MAC is no device ID.
                if (!TextUtils.isEmpty(wifiMac) && !wifiMac.equals("02:00:00:00:00:00")) {
                    DeviceId_SP = wifiMac;
                    updateDeviceId(wifiMac, context);

                } else {

                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);


                    String imei = tm.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        DeviceId_SP = imei;

                        updateDeviceId(imei, context);
                    } else {
                        String sn = tm.getSimSerialNumber();

                        if (!TextUtils.isEmpty(sn)) {
                            DeviceId_SP = sn;
                            updateDeviceId(sn, context);

                        } else {
                            // Empty results are never saved, so the next call queries the hardware
                            // sources again.
                            DeviceId_SP = "";
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while querying the system services also gives "" without saving
                // anything.
                DeviceId_SP = "";
            }

        } else {

            PDLog.d("Get Device_ID  from SP : " + DeviceId_SP);
        }

        return DeviceId_SP;
    }

    /**
     * Reads the stored ID first. A new one is composed and persisted only when the preferences and
     * the external file both lack it, so once the first write succeeds, later calls return the
     * same value, even one built from a random seed.
     */
    private static String getNewDeviceId(Context context) {
        String deviceId = getDeviceIdFromSystemSetting(context);
        if (isDeviceIDEmpty(deviceId)) {
            deviceId = getDeviceIdSB(context);
            setDeviceIdToSystemSetting(context, deviceId);
        }

        return deviceId;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getDeviceIdFromSystemSetting(Context context) {
        String DeviceId = null;
        if (context == null) {
            PDLog.e("getDeviceIdFromSystemSetting context ,deviceID is null");
        } else {

            SharedPreferences preferences = context.getSharedPreferences(SP_FILE_NAME
                    , Context.MODE_PRIVATE);

            DeviceId = preferences.getString(SP_KEY_NAME, null);

            // An ID found only in the external file is copied back into preferences, so the next
            // call finds it without touching external storage. If neither store has a usable
            // value, the result is null.
            if (isDeviceIDEmpty(DeviceId)) {
                DeviceId = getDeviceIdFromSD();

                if (!isDeviceIDEmpty(DeviceId)) {
                    try {
                        preferences.edit().putString(SP_KEY_NAME, DeviceId).apply();
                    } catch (Exception e) {
                        PDLog.e(e);
                    }

                } else {
                    DeviceId = null;
                }
            }
        }


        return DeviceId;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void setDeviceIdToSystemSetting(Context context, String deviceId) {

        // A null ID is rejected here, but getDeviceIdSB always returns a string, so this guard
        // mainly matters for a null context.
        if (context == null || deviceId == null) {
            PDLog.e("setDeviceIdToSystemSetting context ,deviceID is null");
        } else {

            SharedPreferences preferences = context.getSharedPreferences
                    (SP_FILE_NAME, Context.MODE_PRIVATE);


            String deviceID_tmp = preferences.getString(SP_KEY_NAME, null);

            if (isDeviceIDEmpty(deviceID_tmp)) {// 确保SP中没有被写入过

                preferences.edit().putString(SP_KEY_NAME, deviceId).apply();

                // The external file is created and written when it is absent, and overwritten when
                // its content differs. Either way it ends up matching the value just put in
                // preferences, and failures during creation are only logged.
                SDCardUtils sd = new SDCardUtils("pd_deviceid");

                if (!sd.isFileExist()) {
                    try {
                        sd.createSDFile();
                        sd.writeFile(deviceId);
                    } catch (Exception e) {
                        PDLog.d(e);
                    }
                } else {

                    String sdDeviceid = sd.readFile();

                    if (TextUtils.equals(sdDeviceid, deviceId)) {
                        PDLog.d("sd deviceID do not changed");
                    } else {
                        PDLog.e("sd deviceID  changed! sd[" + sdDeviceid + "] newdevice [" + deviceId + "]");
                        sd.writeFile(deviceId);
                    }



                }

            }

        }

    }

    private static String getDeviceIdFromSD() {
        String DeviceId = null;

        // Returns null when external storage is unavailable, when the file is missing, or when its
        // content is empty or only separators.
        if (!SDCardUtils.isAvailable()) {
            PDLog.d("SD card can't use");
            return null;
        }
        SDCardUtils sdutils = new SDCardUtils("pd_deviceid");

        if (sdutils.isFileExist()) {
            DeviceId = sdutils.readFile();
            if (!isDeviceIDEmpty(DeviceId)) {
                return DeviceId;
            }
        }

        return null;
    }


    /**
     * Never returns null: macSerial starts as "", and each step that fails is printed and leaves
     * it unchanged.
     */
    public static String get6MacAddress(Context context) {
        // Reads the wlan0 MAC address, falling back to eth0
        String macSerial = "";
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops at the first line read; if the first line is null, it ends with
            // macSerial still "".
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (macSerial == null || "".equals(macSerial)) {
            try {
                // The first 17 characters are the length of a colon-separated MAC such as
                // "AA:BB:CC:DD:EE:FF". A file shorter than that makes substring throw, which is
                // caught and leaves "".
                macSerial = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return macSerial;
    }

    /**
     * read file
     *
     * @param fileName
     * @return
     * @throws Exception
     */
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * 读取流
     *
     * @param reader
     * @return
     * @throws Exception
     */
    public static String loadReaderAsString(Reader reader) throws Exception {
        // Reads in 4096-character chunks until read returns -1 at end of stream, so input of any
        // length is collected. The reader is left open for the caller to close.
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("HardwareIds")
    private static String getWifiMAc(Context context) {
        String _wifi_mac = "";
        try {

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String wifiMac = info.getMacAddress();

            if (!TextUtils.isEmpty(wifiMac)) {
                if (wifiMac.equals("02:00:00:00:00:00")) {
                    wifiMac = get6MacAddress(context);
                    if (!TextUtils.isEmpty(wifiMac)) {
                        _wifi_mac = wifiMac;
                    }
                } else {
                    _wifi_mac = wifiMac;
                }
            }


        } catch (Exception e) {
        }
        return _wifi_mac;
    }

    /**
     * This method, getSn and getAndroid return "" rather than null, including on any exception.
     * getDeviceIdSB therefore appends plain text for each part, and the separators keep each part
     * at a fixed position.
     */
    private static String getDeivceImei(Context context) {
        String Imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();

            if (!TextUtils.isEmpty(imei)) {
                Imei = imei;
            }
        } catch (Exception e) {
        }

        return Imei;
    }


    private static String getSn(Context context) {
        String mSn = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                mSn = sn;
            }
        } catch (Exception e) {
        }
        return mSn;

    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private static String getAndroid(Context context) {
        String mAndroid_id = "";
        try {
            String android_id = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id)) {
                mAndroid_id = android_id;
            }
        } catch (Exception e) {
        }
        return mAndroid_id;

    }


    /**
     * 由MAC、IMEI、SIM序列号和Android ID拼接设备ID，全为空时改用随机码
     *
     * @return
     */

    private static String getDeviceIdSB(Context context) {
        // Example: a MAC "AA:BB:CC:DD:EE:FF", no IMEI, no SIM serial and Android ID "x1" give
        // "AA:BB:CC:DD:EE:FF" + SEPARATOR + SEPARATOR + SEPARATOR + "x1".
        StringBuilder deviceId = new StringBuilder();

        try {

            deviceId.append(getWifiMAc(context)).append(SEPARATOR);
            // IMEI
            deviceId.append(getDeivceImei(context)).append(SEPARATOR);
            // SIM卡序列号
            deviceId.append(getSn(context)).append(SEPARATOR);
            // Android ID
            deviceId.append(getAndroid(context));
            // With every part empty, the string is just three separators, which counts as empty.
            // It is then replaced by two separators, a random seed and a trailing separator, which
            // isDeviceIDEmpty accepts as non-empty.
            if (isDeviceIDEmpty(deviceId.toString())) {
                deviceId = new StringBuilder();
                deviceId.append(SEPARATOR).append(SEPARATOR);
                deviceId.append(getRandomSeed()).append(SEPARATOR);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return deviceId.toString();
    }

    /**
     * The seed is "PD", the current time in milliseconds, a dot and a number from 0 to 99. For
     * example, 123456789 ms and 42 give "PD123456789.42".
     */
    private static String getRandomSeed() {
        Random random = new Random();

        return "PD" + System.currentTimeMillis() + "." + random.nextInt(100);
    }

    /**
     * 字符串为空或只含分隔符时返回true，否则返回false
     */
    public static Boolean isDeviceIDEmpty(String deviceID) {

        // Every value checked, including stored IDs, is logged at error level.
        PDLog.e(" check deviceID :" + deviceID);
        Boolean b;
        if (TextUtils.isEmpty(deviceID)) {
            b = true;
        } else {
            int returncode = 0;
            // Only non-empty pieces are counted. Three separators alone yield none, so that counts
            // as empty; two separators, "PD1.5" and a separator yield the piece "PD1.5", so that
            // is not empty.
            String[] temp = deviceID.split(String.valueOf(SEPARATOR));
            for (String x : temp) {
                if (!TextUtils.isEmpty(x)) {
                    returncode++;
                }
            }
            if (returncode == 0) {
                b = true;
            } else {
                b = false;
            }
        }

        return b;
    }


}
