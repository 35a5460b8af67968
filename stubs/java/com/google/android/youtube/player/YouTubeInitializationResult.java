// Stand-in for the YouTube Android Player API's initialization result. The stand-in player always
// initializes, so it is never handed out.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
