/*
 * A plain holder filled through setters. DownloadQueue reads only url and path, and the other
 * fields appear in toString for logging.
 */
package com.tortemex.video.update;

/**
 * One file to download: where from (url), where to (path), and its place in a queue (group, state).
 */
public class DownloadInfo {
    private int id;
    private String url;
    private String name;
    private String path;
    private String group;
    private int state;

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // DownloadQueue logs this text when a download fails.
        return "DownloadInfo{id=" + id + ", url='" + url + "', name='" + name + "', path='" + path + "', group='" + group + "', state=" + state + '}';
    }
}
