/*
 * Remote media player operations: loading a source, play, pause, stop and seek, position and
 * duration queries, status and media info, and status callback registration.
 */
package app.remote;

import app.discovery.CallbackRegistration;

public interface MediaPlayer
{
    HttpTask getMediaInfo();

    void setMediaSource(String url, String mimeType, boolean autoPlay, boolean isLive, String title);

    void removeStatusCallback(CallbackRegistration cb);

    void addStatusCallback(CallbackRegistration cb);

    void seek(AppConfig config, long position);

    long getDuration();

    long getPosition();

    ExchangeArgsDescs getStatus();

    void pause();

    void play();

    void stop();
}
