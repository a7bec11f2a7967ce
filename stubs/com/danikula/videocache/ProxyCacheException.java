// Stand-in for the video cache library's exception, which no registry serves: the type that
// WorkoutActivity.setFragment declares and ParseUtil catches.
package com.danikula.videocache;

public class ProxyCacheException extends Exception {
}
