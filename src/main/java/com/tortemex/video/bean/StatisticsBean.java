/*
 * Holds nine string fields and a long duration for one record, created through the nested Builder.
 * Each Builder method stores one value and returns the same builder so calls can be chained, and
 * build() hands the builder to the private constructor, which copies every field. After
 * construction the string fields can still be changed through setters, but duration can only be
 * read.
 */
package com.tortemex.video.bean;

public class StatisticsBean {

    private String id;
    private String child;
    private String title;
    private String type;
    private String pdur;
    private String ptype;
    private String op;
    private String yn;
    private String sp;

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

    /**
     * Returns the value copied from the builder at construction; no setter exists, so it stays at
     * whatever Builder.duration received, or 0 if that was never called.
     */
    public long getDuration() {
        return duration;
    }

    private long duration;


    /**
     * Being private, this is reached only through Builder.build(). Any field left unset on the
     * builder arrives here as null, or 0 for duration.
     */
    private StatisticsBean(Builder builder){
        this.id=builder.id;
        this.child = builder.child;
        this.title=builder.title;
        this.type=builder.type;
        this.pdur=builder.pdur;
        this.ptype=builder.ptype;
        this.op=builder.op;
        this.yn=builder.yn;
        this.sp=builder.sp;
        this.duration = builder.duration ;

    }

    /**
     * Holds the pending values until build(); the same builder can build several beans, each
     * getting a copy of the values current at that moment.
     */
    public static class Builder{
        private String id;
        private String child;
        private String title;
        private String type;
        private String pdur;
        private String ptype;
        private String op;
        private String yn;
        private String sp;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Accepts an int and widens it to the long field, so a call with 90000 stores 90000L and
         * nothing above Integer.MAX_VALUE can be passed in.
         */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        private long duration;

        public Builder child(String child) {
            this.child = child;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder pdur(String pdur) {
            this.pdur = pdur;
            return this;
        }

        public Builder ptype(String ptype) {
            this.ptype = ptype;
            return this;
        }

        public Builder op(String op) {
            this.op = op;
            return this;
        }

        public Builder yn(String yn) {
            this.yn = yn;
            return this;
        }

        public Builder sp(String sp) {
            this.sp = sp;
            return this;
        }

        /**
         * Returns a new bean on every call; later builder changes do not reach beans already
         * built.
         */
        public StatisticsBean build(){
            return new StatisticsBean(this);
        }
    }

}
