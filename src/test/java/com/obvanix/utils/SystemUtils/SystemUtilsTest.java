/*
 * Robolectric tests of SystemUtils.getDeviceId, covering where the id is kept and how it is
 * recovered. Before each test they wait for the MBIServiceManager worker, so the application's own
 * start-up cannot store an id afterwards. They then mount external storage and delete both the
 * external pd_deviceid file and the pd_deviceID prefs, so every test starts with no stored id.
 * After each test SystemInfo is re-initialised with the application, undoing the legacy context
 * one test installs.
 */
package com.obvanix.utils.SystemUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The Application's set-up stores an id, also from its CPS task: wait for that, then empty the stores. */
    @Before
    public void emptyStores() throws Exception {
        Field worker = MBIServiceManager.class.getDeclaredField("worker");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(null)).submit(() -> { }).get(30, TimeUnit.SECONDS);
        // The external file can only be deleted, written and read back while storage reports
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "pd_deviceid").delete();
        app.getSharedPreferences("pd_deviceID", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void restoreAppkey() {
        SystemInfo.getInstance().init(app);
    }

    private String prefs(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void composedIdIsKeptInPrefsAndExternalFile() {
        // With both stores empty an id is composed; it must be written to prefs and the external
        // file alike, and a second call must return the same value.
        String id = SystemUtils.getDeviceId(app);
        assertFalse(SystemUtils.isDeviceIDEmpty(id));
        assertEquals(id, prefs("pd_deviceID", "deviceID"));
        assertEquals(id, new SDCardUtils("pd_deviceid").readFile());
        assertEquals(id, SystemUtils.getDeviceId(app));
    }

    @Test
    public void idIsReadBackFromExternalFileWhenPrefsAreEmpty() throws Exception {
        // Only the external file is seeded, so getDeviceId must return its content unchanged and
        // copy it into prefs.
        SDCardUtils sd = new SDCardUtils("pd_deviceid");
        sd.createSDFile();
        sd.writeFile("\2\2PD1700000000000.7\2");
        assertEquals("\2\2PD1700000000000.7\2", SystemUtils.getDeviceId(app));
        assertEquals("\2\2PD1700000000000.7\2", prefs("pd_deviceID", "deviceID"));
    }

    @Test
    public void legacyAppkeyTakesWifiMacKeptUnderDeviceIdSp() throws Exception {
        // A minimal apk holding assets/common.properties with an app_key, so SystemInfo
        // initialised from the context below reads that key and takes the legacy id path.
        File apk = File.createTempFile("legacy", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/common.properties"));
            zip.write("app_key=1448278612076\n".getBytes("UTF-8"));
        }
        final AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        // The wrapper hands out the apk's assets and returns itself as application context, so
        // code going through getApplicationContext still sees those assets.
        Context legacy = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        WifiInfo info = ShadowWifiInfo.newInstance();
        // the fixed value that stands for a withheld MAC gives way to the IMEI
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The permission lets the IMEI set on the next line be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        SystemInfo.getInstance().init(legacy);
        // The placeholder MAC is rejected and the id falls back to the IMEI.
        assertEquals("860000000000001", SystemUtils.getDeviceId(legacy));

        // The first id was kept under DeviceId_SP; clearing it makes the next call derive the id
        // again, now from a real MAC, which must then be stored under the same key.
        app.getSharedPreferences("DeviceId_SP", Context.MODE_PRIVATE).edit().clear().commit();
        info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("aa:bb:cc:dd:ee:ff", SystemUtils.getDeviceId(legacy));
        assertEquals("aa:bb:cc:dd:ee:ff", prefs("DeviceId_SP", "DeviceId"));
    }
}
