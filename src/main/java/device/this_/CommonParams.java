/*
 * Assembles device, locale and network details into one JSONObject of request parameters. build
 * prefers each value stored in SdkSettings and runs detection only when that value is empty,
 * writing most results back so later calls skip it. The advertising ID goes through
 * AdvertisingIdFetcher, which blocks on a service bind and throws on the main thread.
 * getGoogleAdId catches that, so on the main thread with nothing cached the field is an empty
 * string. Emulator detection starts a process to read /proc/cpuinfo and queries the package
 * manager and sensors, so build can be slow on first use.
 */
package device.this_;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.SdkSettings;

public class CommonParams {

    public static String getOrCreateUuid(Context context){
        String uuid;
        // Checks presence rather than emptiness, so once any value is stored, even an empty one,
        // it is returned and never regenerated.
        if (PrefsUtils.contains(context,"hg_sp_key_uuid")){
            uuid = PrefsUtils.getString(context,"hg_sp_key_uuid");
        }else{
            Random random = new Random();
            // Millis and a random number in 0..99999 are joined with no padding, e.g. 1000 ms and
            // 42 give "100042", so the length varies.
            uuid = System.currentTimeMillis() +""+ random.nextInt(100000);
            PrefsUtils.putString(context,"hg_sp_key_uuid",uuid);
            Logger.error("uuid=====>"+uuid);
        }
        return uuid;
    }

    public static boolean isNonIntelCpu() {
        String info = readCpuInfo();
        // If reading cpuinfo failed the text is empty, neither word is found, and the CPU counts
        // as non-Intel; a match anywhere in the text, even inside a longer word, counts.
        return !info.contains("intel") && !info.contains("amd");
    }

    public static String readCpuInfo() {
        String result = "";
        // Lines are joined without separators and lowercased; any exception while starting or
        // reading returns the empty string.
        String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
        ProcessBuilder cmd = new ProcessBuilder(args);
        try {
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            process.destroy();
            result = sb.toString().toLowerCase();
        } catch (Exception e) {
        }
        return result;
    }


    public static String getAndroidId(Context context){
        // Lowercased only when non-empty; a null value stays null, and JSONObject.put with a null
        // value leaves the androidId key out of the built object.
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(!TextUtils.isEmpty(androidId)){
            androidId = androidId.toLowerCase();
        }
        Logger.error("androidId===>"+androidId);
        return androidId;
    }

    public static String getGoogleAdId(Context context){
        // A non-empty cached ID returns at once, skipping the blocking bind.
        String storedAdId = PrefsUtils.getString(context,"hg_sp_google_ad_id");
        if(!TextUtils.isEmpty(storedAdId)){
            return storedAdId;
        }
        String gAdId = null;
        try{
            // Any failure, including the IllegalStateException thrown on the main thread, leaves
            // gAdId null, stores nothing and returns the empty string.
            gAdId = AdvertisingIdFetcher.getAdvertisingInfo(context).getAdvertisingId();
            PrefsUtils.putString(context, "hg_sp_google_ad_id", gAdId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gAdId == null ? "" : gAdId;
    }

    /**
     * Each stored SdkSettings value wins over detection. Detected fallbacks are written back,
     * except those for androidId and googleAdId, which are recomputed on every call.
     */
    public static JSONObject build(Context context) {
        JSONObject json = new JSONObject();
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String wifiStatus = isWifiConnected(context);
        String language = SdkSettings.getInstance().getLanguage();
        String androidId = SdkSettings.getInstance().getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            androidId = getAndroidId(context);
        }
        String googleAdId = SdkSettings.getInstance().getGoogleAdId();
        if (TextUtils.isEmpty(googleAdId)) {
            googleAdId = getGoogleAdId(context);
        }

        String uuid= SdkSettings.getInstance().getUuid();
        if (TextUtils.isEmpty(uuid)) {
            // Saved to SdkSettings so later builds skip the preferences lookup.
            uuid = getOrCreateUuid(context);
            SdkSettings.getInstance().setUuid(uuid);
        }

        String osVersion = SdkSettings.getInstance().getOsVersion();
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
            SdkSettings.getInstance().setOsVersion(osVersion);
        }

        String emulator= SdkSettings.getInstance().getEmulator();
        if (TextUtils.isEmpty(emulator)) {
            // The stored flag becomes "1" or "0". Detection runs only while it is empty.
            emulator = isEmulator(context) ? "1" : "0";
            SdkSettings.getInstance().setEmulator(emulator);
        }
        String romRawValue = SdkSettings.getInstance().getRomRawValue();
        if (TextUtils.isEmpty(romRawValue)) {
            romRawValue = RomUtils.getRawValue();
            SdkSettings.getInstance().setRomRawValue(romRawValue);
        }
        String romName = SdkSettings.getInstance().getRomName();
        if (TextUtils.isEmpty(romName)) {
            romName = RomUtils.getRomName();
            SdkSettings.getInstance().setRomName(romName);
        }


        try {
            json.put("androidId", androidId);
            json.put("googleAdId", googleAdId);
            json.put("deviceId", uuid);
            // Both versions are fixed literals; getAppVersionName is not used here.
            json.put("sdkVersion", "v1.1.0");
            json.put("appVersion", "v1.1.0");
            json.put("brand", brand);
            json.put("model", model);
            json.put("isWifi", wifiStatus);
            json.put("ui", romName);
            json.put("uiVersion", romRawValue);
            json.put("os", "1");
            json.put("osVersion", osVersion);
            json.put("isEmulator", emulator);
            json.put("lang", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    public static String getAppVersionName(Context ctx) {
        String versionName;
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo pack = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pack.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DemoSDK", "Can not find this application, really strange." + e);
            // Reached only if the package manager cannot find this app's own package; the fixed
            // literal is returned instead of a real version.
            versionName = "$Revision: df3d962eabe7 $";
        }
        return versionName;
    }


    public static boolean hasLightSensor(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // Devices without a light sensor, or where the lookup throws, return false, which
            // isEmulator treats as an emulator sign.
            return sensor != null;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * 检测是否为模拟器：无法处理拨号、没有光线传感器或CPU为intel/amd时视为模拟器。
     */
    public static boolean isEmulator(Context context) {
        Intent dialIntent = new Intent();
        dialIntent.setData(Uri.parse("tel:123456"));
        dialIntent.setAction(Intent.ACTION_DIAL);
        // Null when no installed activity handles ACTION_DIAL for a tel URI.
        ComponentName componentName = dialIntent.resolveActivity(context.getPackageManager());
        boolean canResolveIntent = componentName != null;

        Logger.error("hasLightSensorManager:"+(!hasLightSensor(context)));
        boolean isModelFake = !canResolveIntent;

        Logger.error("canResolveIntent:"+(isModelFake));
        boolean isIntelCpu = !isNonIntelCpu();

        Logger.error("checkIfIsPhoneCpu:"+(isIntelCpu));
        Logger.error("checkIfIsPhoneCpu:"+isModelFake+(!hasLightSensor(context))+(!isNonIntelCpu()));

        // Any one sign is enough, e.g. a tablet with no dialer app but a light sensor and an ARM
        // CPU returns true; the logging above calls the same checks, so cpuinfo is read more than
        // once per call.
        return isModelFake || !hasLightSensor(context) || !isNonIntelCpu();
    }

    public static String isWifiConnected(Context context) {
        NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network also gives "0".
        return ((activeNetInfo == null) || (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI)) ?"0":"1";
    }
}
