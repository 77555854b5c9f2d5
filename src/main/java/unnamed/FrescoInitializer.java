/*
 * Configures and starts Fresco's image pipeline with the shared OkHttp client from ApiClient, so
 * image requests go through that client. Two disk caches sit under cacheDir: "default" for
 * ordinary images and "header" for images requested with the small-image cache. Each cache has
 * lower limits that Fresco applies when device storage runs low. Downsampling and
 * resize-and-rotate for network images are on.
 */
package unnamed;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;

public final class FrescoInitializer {
    public static void initialize(Context context, File cacheDir) {
        ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, ApiClient.getInstance().getHttpClient());
        // Pooled bytes live in Java buffers: the pipeline's native memory library is not loaded on every host.
        builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        // Limits in MiB: default 120, dropping to 40 on low and 20 on very low disk space; header
        // 30, 10, 5.
        ImagePipelineConfig config = builder.setDownsampleEnabled(true).setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(cacheDir).setBaseDirectoryName((String) "default").setMaxCacheSize((long) 120 * 1024 * 1024).setMaxCacheSizeOnLowDiskSpace((long) 40 * 1024 * 1024).setMaxCacheSizeOnVeryLowDiskSpace((long) 20 * 1024 * 1024).build()).setResizeAndRotateEnabledForNetwork(true).setSmallImageDiskCacheConfig(DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(cacheDir).setBaseDirectoryName((String) "header").setMaxCacheSize((long) 30 * 1024 * 1024).setMaxCacheSizeOnLowDiskSpace((long) 10 * 1024 * 1024).setMaxCacheSizeOnVeryLowDiskSpace((long) 5 * 1024 * 1024).build()).build();
        Fresco.initialize(context, config);
    }
}
