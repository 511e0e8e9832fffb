/*
 * Builds the chain that reads and writes cached media. The constructor assembles an hc.c_2 from
 * hc.b_2 and hc.d_2 with the user agent. Each a() call then asks createCache for a
 * directory-backed ic.c_2 and wraps it with that upstream, a FileDataSource reader and a
 * CacheDataSink writer. The cache location depends on the API level, the storage permissions and a
 * flag in ConfigHolder.
 */
package player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.vivo.google.android.exoplayer3.upstream.FileDataSource;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheDataSink;

import java.io.File;

import ad.overlay.ConfigHolder;

public class CacheDataSourceFactory implements hc.a_2.a_3 {

    public final Context context;
    public final hc.c_2 cache;

    public CacheDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        hc.b_2 bandwidthMeter =
            new hc.b_2();
        // The field built here lives as long as the factory, while the cache object is rebuilt on
        // every a() call.
        cache = new hc.c_2(context, bandwidthMeter,
            new hc.d_2(userAgent, bandwidthMeter));
    }
    @Override
    public hc.a_2 a() {

        ic.c_2 cache = createCache();
        // The local cache from createCache shadows the field, so this.cache is needed to reach the
        // constructor-built upstream.
        return new ic.a_2(cache, this.cache.a(),
            new FileDataSource(),
            new CacheDataSink(cache, 3145728L), 3, null);
    }

    // Uses external storage when it is allowed and enabled, otherwise the app cache directory.
    public final ic.c_2 createCache() {
        boolean checkSdCard = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkSdCard = true;
        } else {
            // On M through Q, external storage counts only when both the write and read
            // permissions are granted.
            checkSdCard = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        // From R on, the permission result is overwritten. For example, on API 30 with both
        // permissions granted but without all-files access, checkSdCard ends up false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkSdCard = Environment.isExternalStorageManager();
        }
        // External storage also needs the ConfigHolder flag, so a false flag always selects the
        // app cache directory.
        boolean useSdCard = checkSdCard && ConfigHolder.getInstance().isExternalCacheEnabled();
        File cacheDirectory;
        ic.b_2 evictor;
        try {
            if (useSdCard) {
                cacheDirectory = new File(
                    Environment.getExternalStorageDirectory(),
                    "vvmedia");
                // The external directory gets the larger size value (314572800 versus 104857600
                // for the app cache).
                evictor = new ic.b_2(314572800L);
            } else {
                cacheDirectory = new File(context.getCacheDir(), "vvmedia");
                evictor = new ic.b_2(104857600L);
            }
        } catch (Exception e) {
            cacheDirectory = new File(context.getCacheDir(), "vvmedia");
            evictor = new ic.b_2(104857600L);
        }
        return new ic.c_2(cacheDirectory, evictor);
    }
}
