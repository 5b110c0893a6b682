/*
 * Holds the media a player has loaded, fixed at construction: its type, title and URL.
 */
package model;

/** The media a player has loaded. */
public class PlayerSession {
    public final String mediaType;
    public final String title;
    public final String url;

    public PlayerSession(String mediaType, String title, String url) {
        this.mediaType = mediaType;
        this.title = title;
        this.url = url;
    }
}
