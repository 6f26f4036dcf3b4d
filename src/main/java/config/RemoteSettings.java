package config;

import com.tencent.mmkv.MMKV;

/**
 * Remote configuration. There is no remote service here: a value is read from the local MMKV store
 * {@link #STORE_ID}, where a configuration fetch would have left it, else the default is returned.
 */
public class RemoteSettings {
    /** Local store of the fetched configuration values ("ahm", "ek", "pa", "vc", ad configs). */
    public static final String STORE_ID = "remote_config";

    public static String getString(String key, String def) {
        return MMKV.mmkvWithID(STORE_ID).decodeString(key, def);
    }

    public static int getInt(String key, int def) {
        return MMKV.mmkvWithID(STORE_ID).decodeInt(key, def);
    }
}
