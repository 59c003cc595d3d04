/*
 * Identifies the device's vendor ROM in two separate ways. isRom, getRomName and getRawValue run
 * the getprop shell command once per property, in a fixed vendor order, and cache the first hit in
 * the static fields romName and romRawValue, so later calls cost nothing. detectRomType instead
 * reads build.prop under the system root directory once into the BuildProp singleton and walks its
 * own key list to return a RomType, parsing a version string for several vendors. The two paths
 * share no state and use different labels, for example "OPPO" versus RomType.ColorOS.
 */
package device.this_;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomUtils {
    /**
     * Null until the first isRom call; afterwards one of the upper-case labels below or the
     * upper-cased Build.MANUFACTURER, and never reset.
     */
    public static String romName;
    /**
     * Holds the property value that decided romName, Build.DISPLAY for the Flyme fallback, or ""
     * for the manufacturer fallback.
     */
    public static String romRawValue;

    static {
        // Runs at class load so that the BuildProp singleton is built early; the returned type is
        // not kept, and an unreadable file leaves the singleton null.
        detectRomType();
    }

    public static String getRomName() {
        if (romName == null) {
            // isRom("") is called only to fill the cache; its boolean result is not needed here.
            isRom("");
        }
        return romName;
    }

    // Resolves and caches the ROM name on first call from system properties, then compares it with key.
    public static boolean isRom(String key) {
        // The first call can launch up to 31 getprop processes (1+1+1+1+1+2+3+4+4+3+3+3+4 across
        // the branches) before reaching the Build fallback. Branches are tried in order, and the
        // first non-empty property wins.
        if (romName == null) {
            // Each condition assigns romRawValue, so when a branch is taken the field holds that
            // branch's non-empty value.
            if (!TextUtils.isEmpty(romRawValue = getProp("ro.miui.ui.version.name"))) {
                romName = "MIUI";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.build.version.emui"))) {
                romName = "EMUI";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.build.version.opporom"))) {
                romName = "OPPO";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.vivo.os.version"))) {
                romName = "VIVO";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.smartisan.version"))) {
                romName = "SMARTISAN";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("samsung")) || !TextUtils.isEmpty(romRawValue = getProp("android-samsung"))) {
                romName = "SAMSUNG";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.sony.irremote.protocol_type")) || !TextUtils.isEmpty(romRawValue = getProp("ro.sony.fota.encrypteddata")) || !TextUtils.isEmpty(romRawValue = getProp("android-sonyericsson"))) {
                romName = "SONY";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.letv.release.version")) || !TextUtils.isEmpty(romRawValue = getProp("ro.letv.release.version_date")) || !TextUtils.isEmpty(romRawValue = getProp("ro.product.letv_name")) || !TextUtils.isEmpty(romRawValue = getProp("ro.product.letv_model"))) {
                romName = "LETV";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.gn.gnromvernumber")) || !TextUtils.isEmpty(romRawValue = getProp("ro.gn.amigo.systemui.support")) || !TextUtils.isEmpty(romRawValue = getProp("amigo")) || !TextUtils.isEmpty(romRawValue = getProp("android-gionee"))) {
                romName = "AMIGO";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.yulong.version.release")) || !TextUtils.isEmpty(romRawValue = getProp("ro.yulong.version.tag")) || !TextUtils.isEmpty(romRawValue = getProp("android-coolpad"))) {
                romName = "YULONG";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("htc.build.stage")) || !TextUtils.isEmpty(romRawValue = getProp("ro.htc.bluetooth.sap")) || !TextUtils.isEmpty(romRawValue = getProp("android-htc-rev"))) {
                romName = "HTC";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.lge.swversion")) || !TextUtils.isEmpty(romRawValue = getProp("ro.lge.swversion_short")) || !TextUtils.isEmpty(romRawValue = getProp("ro.lge.factoryversion"))) {
                romName = "LG";
            } else if (!TextUtils.isEmpty(romRawValue = getProp("ro.lenovo.device")) || !TextUtils.isEmpty(romRawValue = getProp("ro.lenovo.platform")) || !TextUtils.isEmpty(romRawValue = getProp("ro.lenovo.adb")) || !TextUtils.isEmpty(romRawValue = getProp("android-lenovo"))) {
                romName = "LENOVO";
            } else {
                romRawValue = Build.DISPLAY;
                if (romRawValue.toUpperCase().contains("FLYME")) {
                    romName = "FLYME";
                } else {
                    // Set to "" so that getRawValue returns empty for the manufacturer fallback; a
                    // manufacturer of "Google" becomes "GOOGLE".
                    romRawValue = "";
                    romName = Build.MANUFACTURER.toUpperCase();
                }
            }
        }
        // The comparison is case-sensitive against upper-case labels: isRom("MIUI") can match, but
        // isRom("miui") never does.
        return romName.equals(key);
    }

    public static String getRawValue() {
        // Every branch of isRom leaves romRawValue non-null, so this check triggers detection only
        // before the first resolution.
        if (romRawValue == null) {
            isRom("");
        }
        return romRawValue;
    }

    public static String getProp(String propName) {
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and reads only the first line of its output. An unset
            // property gives an empty line or null at end of stream, and isRom treats both as
            // absent through TextUtils.isEmpty.
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = input.readLine();
            try {
                input.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
            process.destroy();
            return line;
        } catch (IOException ex) {
            // A failed launch or read returns null, which isRom also treats as absent.
            return null;
        } finally {
            // Closing a BufferedReader a second time has no effect; this close matters on the path
            // where readLine throws before the inner close runs.
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

        /**
         * Value returned by detectRomType; Other when no key matched or build.prop could not be
         * read.
         */
        public enum RomType {
            MIUI,
            Flyme,
            EMUI,
            ColorOS,
            FuntouchOS,
            EUI,
            Sense,
            AmigoOS,
            YuLong,
            SamSung,
            Sony,
            Lenovo,
            LG,
            Other;

            public void setMajorVersion(int majorVersion) {
            }

            public void setVersionName(String versionName) {
            }
        }

        // Detects the ROM type from keys in /system/build.prop.
        public static RomType detectRomType() {
            // Other is the default, kept when no branch below matches.
            RomType romType = RomType.Other;
            try {
                Matcher matcher;
                BuildProp buildProp = BuildProp.getInstance();
                // Branches are tried in order and the first vendor whose key is present wins, so a
                // build that carries both MIUI and EMUI keys reports MIUI.
                if (buildProp.hasKey("ro.miui.ui.version.name") || buildProp.hasKey("ro.miui.ui.version.code")) {
                    romType = RomType.MIUI;

                    if (buildProp.hasKey("ro.miui.ui.version.name")) {
                        String s = buildProp.getProperty("ro.miui.ui.version.name");
                        // "[Vv]\d+" admits only forms like "V12"; splitting on [Vv] gives ["",
                        // "12"], so index 1 parses to 12. A value too large for int throws
                        // NumberFormatException, which is caught so that detection goes on.
                        if (!TextUtils.isEmpty(s) && s.matches("[Vv]\\d+")) {
                            try {
                                romType.setMajorVersion(Integer.parseInt(s.split("[Vv]")[1]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (buildProp.hasKey("ro.build.version.incremental")) {
                        String s = buildProp.getProperty("ro.build.version.incremental");
                        // Only digits and dots pass, for example "9.8.1"; any letter skips
                        // setVersionName.
                        if (!TextUtils.isEmpty(s) && s.matches("[\\d.]+")) {
                            romType.setVersionName(s);
                        }
                    }
                } else if (buildProp.hasKey("ro.build.version.emui") || buildProp.hasKey("ro.build.hw_emui_api_level") || buildProp.hasKey("ro.confg.hw_systemversion")) {
                    romType = RomType.EMUI;
                    if (buildProp.hasKey("ro.build.version.emui")) {
                        String s = buildProp.getProperty("ro.build.version.emui");
                        // find searches anywhere in the value. "EmotionUI_10.1.0" captures
                        // "10.1.0", and splitting on dots gives major 10. setVersionName runs
                        // before parseInt, so a capture like ".1" still passes its name before
                        // parseInt("") throws and is caught.
                        if (!TextUtils.isEmpty(s) && (matcher = Pattern.compile("EmotionUI_([\\d.]+)").matcher(s)).find()) {
                            try {
                                String versionName = matcher.group(1);
                                romType.setVersionName(versionName);
                                romType.setMajorVersion(Integer.parseInt(versionName.split("\\.")[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (buildProp.hasKey("ro.meizu.setupwizard.flyme") || buildProp.hasKey("ro.flyme.published")) {
                    romType = RomType.Flyme;
                    if (buildProp.hasKey("ro.build.display.id")) {
                        String s = buildProp.getProperty("ro.build.display.id");
                        if (!TextUtils.isEmpty(s) && (matcher = Pattern.compile("Flyme[^\\d]*([\\d.]+)[^\\d]*").matcher(s)).find()) {
                            try {
                                String versionName = matcher.group(1);
                                romType.setVersionName(versionName);
                                romType.setMajorVersion(Integer.parseInt(versionName.split("\\.")[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (buildProp.hasKey("ro.oppo.theme.version") || buildProp.hasKey("ro.oppo.version") || buildProp.hasKey("ro.rom.different.version")) {
                    romType = RomType.ColorOS;
                    if (buildProp.hasKey("ro.rom.different.version")) {
                        String s = buildProp.getProperty("ro.rom.different.version");
                        // No gap is allowed after the word: "ColorOS7.1" captures "7.1" and gives
                        // major 7, while "ColorOS 7.1" finds no match and sets no version.
                        if (!TextUtils.isEmpty(s) && (matcher = Pattern.compile("ColorOS([\\d.]+)").matcher(s)).find()) {
                            try {
                                String versionName = matcher.group(1);
                                romType.setVersionName(versionName);
                                romType.setMajorVersion(Integer.parseInt(versionName.split("\\.")[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (buildProp.hasKey("ro.vivo.os.name") || buildProp.hasKey("ro.vivo.os.version") || buildProp.hasKey("ro.vivo.os.build.display.id")) {
                    romType = RomType.FuntouchOS;
                    if (buildProp.hasKey("ro.vivo.os.version")) {
                        String s = buildProp.getProperty("ro.vivo.os.version");
                        // The whole value must be digits and dots; "9.0" gives major 9.
                        if (!TextUtils.isEmpty(s) && s.matches("[\\d.]+")) {
                            try {
                                romType.setVersionName(s);
                                romType.setMajorVersion(Integer.parseInt(s.split("\\.")[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (buildProp.hasKey("ro.letv.release.version") || buildProp.hasKey("ro.product.letv_name") || buildProp.hasKey("ro.product.letv_model")) {
                    romType = RomType.EUI;
                    if (buildProp.hasKey("ro.letv.release.version")) {
                        String s = buildProp.getProperty("ro.letv.release.version");
                        // Captures the first run of digits and dots anywhere in the value:
                        // "5.9.020S" captures "5.9.020", major 5.
                        if (!TextUtils.isEmpty(s) && (matcher = Pattern.compile("([\\d.]+)[^\\d]*").matcher(s)).find()) {
                            try {
                                String versionName = matcher.group(1);
                                romType.setVersionName(versionName);
                                romType.setMajorVersion(Integer.parseInt(versionName.split("\\.")[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (buildProp.hasKey("ro.gn.gnromvernumber") || buildProp.hasKey("ro.gn.amigo.systemui.support")) {
                    romType = RomType.AmigoOS;
                    if (buildProp.hasKey("ro.build.display.id")) {
                        String s = buildProp.getProperty("ro.build.display.id");
                        // The pattern is case-sensitive, so "amigo3.5.1" gives major 3, but
                        // "Amigo3.5.1" does not match.
                        if (!TextUtils.isEmpty(s) && (matcher = Pattern.compile("amigo([\\d.]+)[a-zA-Z]*").matcher(s)).find()) {
                            try {
                                String versionName = matcher.group(1);
                                romType.setVersionName(versionName);
                                romType.setMajorVersion(Integer.parseInt(versionName.split("\\.")[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (buildProp.hasKey("ro.sony.irremote.protocol_type") || buildProp.hasKey("ro.sony.fota.encrypteddata")) {
                    romType = RomType.Sony;

                } else if (buildProp.hasKey("ro.yulong.version.release") || buildProp.hasKey("ro.yulong.version.tag")) {
                    romType = RomType.YuLong;
                } else if (buildProp.hasKey("htc.build.stage") || buildProp.hasKey("ro.htc.bluetooth.sap")) {
                    romType = RomType.Sense;
                } else if (buildProp.hasKey("ro.lge.swversion") || buildProp.hasKey("ro.lge.swversion_short") || buildProp.hasKey("ro.lge.factoryversion")) {
                    romType = RomType.LG;
                } else if (buildProp.hasKey("ro.lenovo.device") || buildProp.hasKey("ro.lenovo.platform") || buildProp.hasKey("ro.lenovo.adb")) {
                    romType = RomType.Lenovo;
                } else if (buildProp.hasKey("ro.build.display.id")) {
                    String s = buildProp.getProperty("ro.build.display.id");
                    if (!TextUtils.isEmpty(s)) {
                        if (s.contains("Flyme")) {
                            romType = RomType.Flyme;
                        } else if (s.contains("amigo")) {
                            romType = RomType.AmigoOS;
                        }
                    }
                } else if (buildProp.hasKey("ro.build.version.base_os")) {
                    String s = buildProp.getProperty("ro.build.version.base_os");
                    if (!TextUtils.isEmpty(s)) {
                        if (s.contains("OPPO")) {
                            romType = RomType.ColorOS;
                        } else if (s.contains("samsung")) {
                            romType = RomType.SamSung;
                        }
                    }
                } else if (buildProp.hasKey("ro.com.google.clientidbase")) {
                    // Matches exact, case-sensitive strings. Any value not listed leaves romType
                    // at its default Other.
                    switch (buildProp.getProperty("ro.com.google.clientidbase")) {
                        case "android-xiaomi":
                            romType = RomType.MIUI;
                            break;
                        case "android-oppo":
                            romType = RomType.ColorOS;
                            break;
                        case "android-vivo":
                            romType = RomType.FuntouchOS;
                            break;
                        case "android-samsung":
                            romType = RomType.SamSung;
                            break;
                        case "android-sonyericsson":
                            romType = RomType.Sony;
                            break;
                        case "android-coolpad":
                            romType = RomType.YuLong;
                            break;
                        case "android-htc-rev":
                            romType = RomType.Sense;
                            break;
                        case "android-lenovo":
                            romType = RomType.Lenovo;
                            break;
                        case "android-gionee":
                            romType = RomType.AmigoOS;
                            break;
                    }
                }
            } catch (IOException e) {
                // Reached when build.prop can't be opened or read; the method then returns Other.
                e.printStackTrace();
            }
            return romType;
        }

        /**
         * Holds build.prop parsed once per process; detectRomType reads every key through the
         * shared instance.
         */
        public static class BuildProp {

            public static BuildProp instance;
            /**
             * Properties parses key=value lines into this map; lookups see only this snapshot, not
             * later changes to the file.
             */
            public final Properties props = new Properties();

            public BuildProp() throws IOException {
                // An unreadable file makes construction throw, and instance stays null so the next
                // call retries.
                try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                    this.props.load(in);
                }
            }

            /**
             * The first successful call reads the file; later calls return the same snapshot
             * without touching disk.
             */
            public static BuildProp getInstance() throws IOException {
                if (instance == null) {
                    instance = new BuildProp();
                }
                return instance;
            }

            public String getProperty(String key) {
                return this.props.getProperty(key);
            }

            /**
             * Takes Object because Properties.containsKey does; keys loaded from the file are
             * Strings.
             */
            public boolean hasKey(Object key) {
                return this.props.containsKey(key);
            }
    }
}
