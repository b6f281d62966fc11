package com.teldaro.virtualcall.model;

/** A voice for the call: a raw resource id, or id 0 and the path of a recorded file. */
public class VoiceItem {
    private final String name;
    private final String path;
    private final int id;

    public VoiceItem(String name, String path, int id) {
        this.name = name;
        this.path = path;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }
}
