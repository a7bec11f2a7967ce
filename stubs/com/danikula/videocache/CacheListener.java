// Stand-in for the video cache library's listener, which no registry serves: only the members
// that WorkoutExerciseFragment implements. Nothing here caches; the app plays its bundled videos.
package com.danikula.videocache;

public interface CacheListener {

    void onError(ProxyCacheException e);

    void onCacheDataAvailable(int cachePercentage);
}
