/*
 * Puts the listed classes' static state back before every test, as a freshly started process would
 * have it. The first call walks each class's static fields. Through save, it also walks the
 * instance fields of any app object they hold. For each field it records the owner, the field, the
 * value and a copy of any collection or map contents, all in the static list `first`. Every call,
 * the first included, then replays that list: non-final fields get their recorded value back, and
 * each recorded collection or map object is refilled with its recorded contents.
 */
package com.tortemex.video;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric gives each test a new application and data directory, but the app's classes stay loaded,
 * so what they keep in static fields (the database helpers, the splash's prefetched data, the built-in
 * live channels, the event bus, ...) would outlive a test. On a device each lives once per process.
 * Before every test (META-INF/services names this plugin) this puts them back as a new process has them:
 * each field, and each field of the app's objects they hold, gets the value its class started with, and
 * each collection its first contents. (Names are of com.tortemex.video's classes; "/" starts a full name.)
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    private static final String[] CLASSES = { "db.IfengVideoDBOpenHelper", "statistic.IfengVideoDBOpenHelper",
            "operator.MainPageDataContainer", "entity.LiveChannel", "network.cache.Repository",
            "adapter.ColumnItemAdapter", "statistic.StatisticsUtil", "statistic.UmengRecord",
            "statistic.StatisticsContainer", "utils.SharePreUtils", "update.VersionUtils", "update.DownloadHelper",
            "image.ImageLoaderManager", "utils.ActivityHolder", "utils.StorageUtils", "utils.PhoneConfig",
            "util.PhoneConfig", "player.NiceVideoPlayer", "IfengApplication", "base.IfengVideoApplication",
            "/com.video.videosdk.MediaPlayerSDK", "/com.video.videosdk.MediaPlayerPreload",
            "/com.video.videosdk.player.IMediaPlayer", "/com.video.videosdk.player.MediaPlayerNative",
            "/com.video.videosdk.LibraryVersionInfo", "/de.greenrobot.event.EventBus",
            "/com.nostra13.universalimageloader.core.ImageLoader" };

    /** {owner (null if static), field, first value, copy of the first contents or null} */
    private static List<Object[]> first;

    @Override
    @SuppressWarnings("unchecked")
    public void onSetupApplicationState() {
        try {
            // `first` is static and the classes stay loaded, so the snapshot is taken only once,
            // in the first test's setup, and every later test is reset to those values.
            if (first == null) {
                first = new ArrayList<>();
                for (String c : CLASSES) {
                    // For example "db.IfengVideoDBOpenHelper" becomes
                    // "com.tortemex.video.db.IfengVideoDBOpenHelper", and
                    // "/de.greenrobot.event.EventBus" becomes "de.greenrobot.event.EventBus";
                    // Class.forName also initializes the class, running its static initializers.
                    c = c.startsWith("/") ? c.substring(1) : "com.tortemex.video." + c;
                    for (Field f : Class.forName(c).getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers())) {
                            save(null, f);
                        }
                    }
                }
            }
            for (Object[] s : first) {
                Field f = (Field) s[1];
                // A final field keeps its object, but when that object is a collection or map it
                // is still refilled below, which is how a final static list regains its first
                // entries.
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(s[0], s[2]);
                }
                // The first object is refilled in place rather than replaced, so every other
                // reference to it sees the restored contents too.
                if (s[3] instanceof Collection) {
                    ((Collection<Object>) s[2]).clear();
                    ((Collection<Object>) s[2]).addAll((Collection<?>) s[3]);
                } else if (s[3] instanceof Map) {
                    ((Map<Object, Object>) s[2]).clear();
                    ((Map<Object, Object>) s[2]).putAll((Map<?, ?>) s[3]);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Object owner, Field f) throws IllegalAccessException {
        f.setAccessible(true);
        Object v = f.get(owner);
        first.add(new Object[] { owner, f, v, v instanceof Collection ? new ArrayList<>((Collection<?>) v)
                : v instanceof Map ? new HashMap<>((Map<?, ?>) v) : null });
        // Only objects whose runtime class is in the app's package are descended into, and only
        // the fields that class itself declares; a library object is reset just through the static
        // field that held it.
        if (v != null && v.getClass().getName().startsWith("com.tortemex.video.")) {
            for (Field g : v.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(g.getModifiers())) {
                    save(v, g);
                }
            }
        }
    }
}
