/*
 * Declares the actions a converted-video item can ask for, each keyed by the video's file path.
 */
package unnamed;

/**
 * Quick actions of a converted video item; VideoConvertedFragment carries them out.
 */
public interface VideoActionListener {

    void deleteVideo(String path);

    void shareVideo(String path);

    void openVideo(String path);

    void renameVideo(String path, String extension);

    void onVideoSelected(String pathVideo);

    void showVideoInfo(String path, String filename, String length);
}
