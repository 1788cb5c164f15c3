/*
 * Describes one video as a set of string attributes, a long duration and a URL, created through
 * the nested Builder. Builder collects values with chainable setters, and build copies them into a
 * new VideoBean through the private constructor, the only way to create one. After construction
 * the bean's setters can still change every field except duration, which has only a getter and
 * keeps its built value.
 */
package com.tortemex.video.bean;

/**
 * 视频对象
 */
public class VideoBean {
    private String id;
    private String child;
    private String title;
    private String type;
    private String pdur;
    private String ptype;
    private String op;
    private String yn;
    private String sp;
    private long duration;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPdur() {
        return pdur;
    }

    public void setPdur(String pdur) {
        this.pdur = pdur;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getYn() {
        return yn;
    }

    public void setYn(String yn) {
        this.yn = yn;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public long getDuration() {
        return duration;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Copies each Builder field one by one, so the bean keeps the values present at build time and
     * later changes to the Builder do not reach it.
     */
    private VideoBean(Builder builder) {
        id = builder.id;
        child = builder.child;
        title = builder.title;
        type = builder.type;
        pdur = builder.pdur;
        ptype = builder.ptype;
        op = builder.op;
        yn = builder.yn;
        sp = builder.sp;
        duration = builder.duration;
        url = builder.url;
    }


    /**
     * Each setter stores its value and returns this, so calls chain; any attribute never set stays
     * null, or 0 for duration. Example: new Builder().id("v1").title("T").duration(90).build()
     * yields a bean with id "v1", title "T", duration 90 and every other field null.
     */
    public static class Builder {
        private String id;
        private String child;
        private String title;
        private String type;
        private String pdur;
        private String ptype;
        private String op;
        private String yn;
        private String sp;
        private long duration;
        private String url;

        public Builder() {
        }


        public Builder id(String val) {
            this.id = val;
            return this;
        }

        /**
         * Takes an int and widens it into the long field, so this method cannot pass a duration
         * above Integer.MAX_VALUE.
         */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder child(String val) {
            child = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Builder pdur(String val) {
            pdur = val;
            return this;
        }

        public Builder ptype(String val) {
            ptype = val;
            return this;
        }

        public Builder op(String val) {
            op = val;
            return this;
        }

        public Builder yn(String val) {
            yn = val;
            return this;
        }

        public Builder sp(String val) {
            sp = val;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        /**
         * Each call creates a fresh VideoBean from the current values, so one Builder can produce
         * several beans, with fields adjusted between calls.
         */
        public VideoBean build() {
            return new VideoBean(this);
        }
    }


}
