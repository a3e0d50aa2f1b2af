/*
 * Holds one list row's data: an image resource id and a title, both set at construction, and a
 * playing flag that the adapter reads to label the row's play button.
 */
package com.almefen.changer.Effects.models;

public class EffectItem {

    private int image;
    private String title;
    private boolean playing;

    public EffectItem(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
