package com.pritevo.smartretail.server.entity;

/**
 * The update server's app description, read from its XML by XmlUtil: one &lt;app&gt; element whose
 * child elements are named like the fields of {@link app}.
 */
public class AppBean {

    public static class app {
        private String appVersion;
        private String appVersionCode;
        private String androidPath;
        private String iosPath;
        private String defaultPath;

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public String getAndroidPath() {
            return androidPath;
        }

        @Override
        public String toString() {
            return "app{appVersion=" + appVersion + ", appVersionCode=" + appVersionCode + ", androidPath=" + androidPath
                    + ", iosPath=" + iosPath + ", defaultPath=" + defaultPath + "}";
        }
    }
}
