/*
 * Every action takes the audio's file path; rename also gets the title, and info gets the title
 * and duration.
 */
package unnamed;

/**
 * Quick actions of a converted audio item; AudioConvertedFragment carries them out.
 */
public interface AudioActionListener {

    void shareAudio(String path);

    void setAsAudio(String path);

    void openAudio(String path);

    void deleteAudio(String path);

    void renameAudio(String path, String title);

    void showAudioInfo(String path, String title, String duration);
}
