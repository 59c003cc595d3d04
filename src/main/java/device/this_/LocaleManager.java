/*
 * Chooses the Locale used for the SDK's texts and applies it to a Context. applyLocale reads a
 * language code from a string resource, maps it to a Locale, stores it in the locale field and
 * returns a Context configured for it. resolveLocale returns that stored Locale first; otherwise
 * it derives one from the system locale or, for unlisted languages, from a default-language
 * resource via localeFromPreference. Instances come from the lazily created holder singleton,
 * while the static language helpers read the system locale, not the field.
 */
package device.this_;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleManager {
    /**
     * 单例模式，静态内部类实现------------------------------
     */

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which happens on the first getInstance
         * call.
         */
        public static LocaleManager INSTANCE = new LocaleManager();
    }

    public static LocaleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static String getLanguage() {
        return currentLocale().getLanguage();
    }

    public static String getCountry(){
        return currentLocale().getCountry();
    }
    //当前指定的语言
    public Locale locale;


    /**
     * @return Locale from the configured default language
     */
    public static Locale localeFromPreference(Context context) {
        // Any other value, including null, falls through to English; ja maps to ja_JP while en and
        // ko are language-only.
        String preference = ResUtils.getStringById(context, "yoogame_default_language");
        if(TextUtils.equals(preference,"zh-Hans")){
            return Locale.SIMPLIFIED_CHINESE;
        }
        if(TextUtils.equals(preference,"zh-Hant")){
            return Locale.TRADITIONAL_CHINESE;
        }
        if(TextUtils.equals(preference,"en")){
            return Locale.ENGLISH;
        }
        if(TextUtils.equals(preference,"ja")){
            return  Locale.JAPAN;
        }
        if(TextUtils.equals(preference,"ko")){
            return Locale.KOREAN;
        }
        if(TextUtils.equals(preference,"ar")){
            return new Locale("ar");
        }
        return Locale.ENGLISH;
    }

    /**
     * @return User sys locale
     */

    public static Locale currentLocale() {
        Locale systemLocal;
        // From API 24 the first entry of the user's locale list; earlier releases use the JVM
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocal = LocaleList.getDefault().get(0);
        } else {
            systemLocal = Locale.getDefault();
        }
        return systemLocal;
    }

    public String toLanguageCode(Locale locale){
        String language = locale.getLanguage();
        // Any zh country other than CN, including none, maps to zh-Hant, e.g. zh_TW and zh_HK both
        // give zh-Hant; other locales return the bare language such as ja.
        if(TextUtils.equals(language,"zh")){
            String country = locale.getCountry();
            if(TextUtils.equals(country,"CN")){
                return "zh-Hans";
            }
            return "zh-Hant";
        }
        return language;
    }

    /**
     * 解析语言：已指定的语言优先；否则按系统语言，en/ko 直接使用，zh 按国家区分简繁，其余取配置的默认语言。
     */
     public Locale resolveLocale(Context context) {
        if (locale != null) {
            return locale;
        }
        // Uses the system locale, not the field, e.g. system ja_JP is neither zh, en nor ko, so
        // the result comes from the default-language resource.
        String language = getLanguage();
        String country = getCountry();
        if (TextUtils.equals(language, "zh")) {
            if (TextUtils.equals(country, "CN")) {
                return Locale.SIMPLIFIED_CHINESE;
            }
            return Locale.TRADITIONAL_CHINESE;
        }

        if (TextUtils.equals(language, "en") || TextUtils.equals(language, "ko")) {
            return new Locale(language);
        }
        return localeFromPreference(context);
    }


    public Context applyLocale(Context context) {
        Resources systemRes = context.getResources();
        // getIdentifier returns 0 when the resource is absent; the context is then returned
        // unchanged and the locale field keeps its value.
        int specifiedLanguageRes = systemRes.getIdentifier("lorlalia_specified_language", "string", context.getPackageName());
        String specifiedLanguageCode = specifiedLanguageRes != 0 ? context.getString(specifiedLanguageRes) : "";
        if(specifiedLanguageRes == 0){
            return context;
        }
        Locale newLocale;
        switch (specifiedLanguageCode) {
            case "zh-Hans"://zh_CN
                newLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh-Hant"://zh_HK
                newLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case "en"://en
                newLocale = Locale.ENGLISH;
                break;
            case "ja"://ja_JP
                newLocale = Locale.JAPAN;
                break;
            case "ko"://ko_KR
                newLocale = Locale.KOREAN;
                break;
            //补充阿拉伯语
            case "ar":
                newLocale = new Locale("ar");
                break;
            default:
                newLocale = Locale.ENGLISH;
                break;
        }
        // Stored before the configuration change so resolveLocale returns it from now on.
        locale = newLocale;
        Resources res = context.getResources();
        // Up to API 16 the given resources and the JVM default are changed in place and the same
        // context returned; later releases leave the original untouched and only the returned
        // context carries the locale, so callers must use it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Locale.setDefault(newLocale);
            Configuration conf = new Configuration();
            conf.locale = newLocale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
            return context;
        } else {
            Configuration conf = new Configuration(res.getConfiguration());
            conf.setLocale(newLocale);
            return context.createConfigurationContext(conf);
        }
    }

}
